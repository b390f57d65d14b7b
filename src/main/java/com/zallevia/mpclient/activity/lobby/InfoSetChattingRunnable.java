/*
 * Carries one int captured at construction into the lobby info view when run; 1500 shows as
 * "1500", with no grouping.
 */
package com.zallevia.mpclient.activity.lobby;

/**
 * Shows the value as decimal text in chattingCountView. Run it on the UI thread.
 */
final class InfoSetChattingRunnable implements Runnable {
	final int value;
	final InfoFragment fragment;

	InfoSetChattingRunnable(InfoFragment fragment, int value) {
		this.fragment = fragment;
		this.value = value;
	}

	@Override
	public final void run() {
		fragment.chattingCountView.setText(value + "");
	}
}
