/*
 * Dialog that reports the end of an online game; its positive button does nothing and its negative
 * button dismisses the dialog and then leaves the game.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class OpponentLeftDialog extends StyledDialog
{
	final OpponentLeftRunnable runnable;

	OpponentLeftDialog(OpponentLeftRunnable runnable, Activity activity, String title,
			String msg)
	{
		super(activity, title, msg);
		this.runnable = runnable;
	}

	@Override
	public final void onPositiveClick()
	{
	}

	@Override
	public final void onNegativeClick()
	{
		cancel();
		runnable.gameAct.leaveGame();
	}

}
