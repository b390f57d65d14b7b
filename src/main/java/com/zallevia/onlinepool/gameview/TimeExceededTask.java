/*
 * Shows the time-exceeded message at the bottom, then calls updateShootState with false and the
 * current table status, and calls setTurnEnabled with false.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.onlinepool.R;

final class TimeExceededTask implements Runnable {
	final GameAct activity;

	TimeExceededTask(final GameAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showBottomMessage(activity.poolContext.getResources()
				.getString(R.string.game_time_exceed));
		activity.updateShootState(false, activity.game.getTable().status);
		activity.setTurnEnabled(false);
	}
}
