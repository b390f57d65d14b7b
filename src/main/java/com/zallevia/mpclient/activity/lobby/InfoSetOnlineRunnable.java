/*
 * Carries one int captured at construction into the online count when run; 1500 shows as "1500",
 * with no grouping.
 */
package com.zallevia.mpclient.activity.lobby;

/**
 * Shows the value as decimal text in onlineCountView. Run it on the UI thread.
 */
final class InfoSetOnlineRunnable implements Runnable {
	final int value;
	final InfoFragment fragment;

	InfoSetOnlineRunnable(InfoFragment fragment, int value) {
		this.fragment = fragment;
		this.value = value;
	}

	@Override
	public final void run() {
		fragment.onlineCountView.setText(value + "");
	}
}
