/*
 * Dialog for a lost network connection; the positive button does nothing, and the negative button
 * closes the dialog, shuts the server down and finishes the lobby activity, in that order.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class NetworkLostDialog extends StyledDialog
{
	final NetworkLostTask task;
	
	NetworkLostDialog(NetworkLostTask task, Activity activity, String title, String message) {
		super(activity, title, message);
		this.task = task;
	}

	@Override
	public final void onPositiveClick()
	{
		
	}
	

	@Override
	public final void onNegativeClick()
	{
		cancel();
		task.lobby.server.shutdown();
		task.lobby.finish();
	}
}
