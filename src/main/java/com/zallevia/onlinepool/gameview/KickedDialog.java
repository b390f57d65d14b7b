package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class KickedDialog extends StyledDialog
{
	final KickedRunnable runnable;

	KickedDialog(KickedRunnable activity, Activity c, String title,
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
	 * The negative button closes the dialog and then leaves the game, while the positive one is left empty.
	 */
	@Override
	public final void onNegativeClick()
	{
		cancel();

		runnable.gameAct.leaveGame();
	}

}
