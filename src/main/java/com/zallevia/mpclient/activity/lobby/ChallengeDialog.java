/*
 * Yes/no dialog for an incoming challenge: the positive button accepts it on the lobby's server
 * and then dismisses the dialog, while the negative button cancels the dialog and then denies the
 * challenge.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class ChallengeDialog extends StyledDialog
{
	final ChallengeReceivedTask task;
	
	ChallengeDialog(ChallengeReceivedTask task, Activity activity, String title, String message)
	{
		super(activity, title, message);
		this.task = task;
	}

	@Override
	public final void onPositiveClick() 
	{
		task.lobby.server.acceptChallenge();
		dismiss();
	}

	@Override
	public final void onNegativeClick()
	{
		cancel();
		task.lobby.server.denyChallenge();
	}
}
