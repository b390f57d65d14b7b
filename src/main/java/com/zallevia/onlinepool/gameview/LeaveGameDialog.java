package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class LeaveGameDialog extends StyledDialog
{
	final GameActMP gameAct;

	LeaveGameDialog(GameActMP activity, Activity context, String msg)
	{
		super(context, msg);
		gameAct = activity;
	}

	@Override
	public final void onPositiveClick()
	{
	}

	/**
	 * The negative button closes the dialog and then leaves the game, while the positive one does nothing.
	 */
	@Override
	public final void onNegativeClick()
	{
		cancel();
		gameAct.leaveGame();
	}

}
