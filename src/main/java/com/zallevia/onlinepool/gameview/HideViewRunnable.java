/*
 * Hides the bottom message bar of the given game activity by setting its layout to GONE when run.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

final class HideViewRunnable implements Runnable
{
	final GameAct gameAct;

	HideViewRunnable(GameAct activity)
	{
		gameAct = activity;
	}

	@Override
	public final void run()
	{
		gameAct.bottomMsgLayout.setVisibility(View.GONE);
	}

}
