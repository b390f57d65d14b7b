/*
 * Puts the given text into the top message bar and makes the bar visible; HideMessageRunnable
 * hides it again.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

final class ShowMessageRunnable implements Runnable
{
	final GameAct gameAct;

	final String msg;

	ShowMessageRunnable(GameAct activity, String message)
	{
		gameAct = activity;
		msg = message;
	}

	@Override
	public final void run()
	{
		gameAct.topMsgText.setText(msg);
		gameAct.topMsgLayout.setVisibility(View.VISIBLE);
	}

}
