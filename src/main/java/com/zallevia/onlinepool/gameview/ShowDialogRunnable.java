/*
 * Shows the activity's reconnect dialog when run, unless the activity is already finishing.
 */
package com.zallevia.onlinepool.gameview;

final class ShowDialogRunnable implements Runnable
{
	final GameActMP gameAct;

	ShowDialogRunnable(GameActMP activity)
	{
		gameAct = activity;
	}

	@Override
	public final void run()
	{
		if(!gameAct.activity.isFinishing())
			gameAct.reconnectDialog.show();
	}
}
