/*
 * Builds a GameEndDialog with the game-end title and message from resources, labels its buttons
 * Leave and Return, and shows it. Leave makes the dialog call leaveGame on the activity, and
 * Return only closes it.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.onlinepool.R;

final class GameEndTask implements Runnable {
	final GameAct activity;

	GameEndTask(final GameAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final StyledDialog dialog = new GameEndDialog(this, activity.activity,
				activity.getResources().getString(
						R.string.diag_game_end_title), activity.getResources()
						.getString(R.string.diag_game_end));

		dialog.setPositiveText("Leave");
		dialog.setNegativeText("Return");
		dialog.show();
	}
}
