/*
 * Writes the seconds left into the activity's time text with an s suffix; e.g. 15 shows as 15s.
 */
package com.zallevia.onlinepool.gameview;

final class TimeTextUpdater implements Runnable {
	final GameAct activity;
	final int secondsLeft;

	TimeTextUpdater(final GameAct activity, final int secondsLeft) {
		this.activity = activity;
		this.secondsLeft = secondsLeft;
	}

	@Override
	public final void run() {
		activity.secondsText.setText(secondsLeft + "s");
	}
}
