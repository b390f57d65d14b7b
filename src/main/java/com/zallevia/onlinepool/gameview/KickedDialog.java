package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class KickedDialog extends StyledDialog
{
	final KickedRunnable runnable;

	KickedDialog(KickedRunnable runnable, Activity activity, String title,
			String msg)
	{
		super(activity, title, msg);
		this.runnable = runnable;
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
