package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class OpponentLeftDialog extends StyledDialog
{
	final OpponentLeftRunnable runnable;

	OpponentLeftDialog(OpponentLeftRunnable activity, Activity c, String title,
			String msg)
	{
		super(c, title, msg);
		runnable = activity;
	}

	@Override
	public final void onPositiveClick()
	{
	}

	/**
	 * Return closes the dialog and leaves the game through the runnable's gameAct.
	 */
	@Override
	public final void onNegativeClick()
	{
		cancel();
		runnable.gameAct.leaveGame();
	}

}
