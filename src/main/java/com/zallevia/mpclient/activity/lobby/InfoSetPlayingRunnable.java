/*
 * Carries one int captured at construction into the playing count when run; 1500 shows as "1500",
 * with no grouping.
 */
package com.zallevia.mpclient.activity.lobby;

/**
 * Shows the value as decimal text in playingCountView. Run it on the UI thread.
 */
final class InfoSetPlayingRunnable implements Runnable {
	final int value;
	final InfoFragment fragment;

	InfoSetPlayingRunnable(InfoFragment fragment, int value) {
		this.fragment = fragment;
		this.value = value;
	}

	@Override
	public final void run() {
		fragment.playingCountView.setText(value + "");
	}
}
