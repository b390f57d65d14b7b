/*
 * Registers the activity's listeners on the AsyncTask worker thread. Then, on the UI thread, it
 * pushes the current table status and current player into the activity, starts the game, and sets
 * portrait or unspecified orientation from the portrait preference.
 */
package com.zallevia.onlinepool.gameview;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import com.zallevia.game.Table.TableStatus;

final class LoadTableTask extends AsyncTask {
	final AsyncStarter starter;

	LoadTableTask(final AsyncStarter starter) {
		this.starter = starter;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		starter.activity.registerListeners();

		return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// The current status is passed as both arguments, so the status handler runs for the state
		// the table already has.
		final TableStatus ts = starter.activity.game.getTable().status;
		starter.activity.onStatusChanged(ts, ts);
		starter.activity.onTurnChanged(starter.activity.game.getCurrPlayer());

		starter.activity.startGame();
		if (starter.activity.prefs.getBoolean("portrait", false))
			starter.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			starter.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
