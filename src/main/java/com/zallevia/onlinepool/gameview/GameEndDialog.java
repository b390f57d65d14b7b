package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

/**
 * The positive button leaves the game before closing. The negative one only closes the dialog.
 */
final class GameEndDialog extends StyledDialog {
	final GameEndTask task;

	GameEndDialog(final GameEndTask task, final Activity context,
			final String title, final String msg) {
		super(context, title, msg);
		this.task = task;
	}

	@Override
	public final void onPositiveClick() {
		task.activity.leaveGame();
		cancel();
	}

	@Override
	public final void onNegativeClick() {
		cancel();
	}
}
