/*
 * Carries one int captured at construction into the running-games count when run; 1500 shows as
 * "1500", with no grouping.
 */
package com.zallevia.mpclient.activity.lobby;

/**
 * Shows the value as decimal text in gamesRunningView. Run it on the UI thread.
 */
final class InfoSetRunningRunnable implements Runnable {
	final int value;
	final InfoFragment fragment;

	InfoSetRunningRunnable(InfoFragment fragment, int value) {
		this.fragment = fragment;
		this.value = value;
	}

	@Override
	public final void run() {
		fragment.gamesRunningView.setText(value + "");
	}
}
