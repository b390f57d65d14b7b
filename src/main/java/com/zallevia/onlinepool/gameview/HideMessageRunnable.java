/*
 * Hides the top message bar of the given game activity by setting its layout to GONE when run.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

final class HideMessageRunnable implements Runnable
{
	final GameAct gameAct;

	HideMessageRunnable(GameAct activity)
	{
		gameAct = activity;
	}

	@Override
	public final void run()
	{
		gameAct.topMsgLayout.setVisibility(View.GONE);
	}

}
