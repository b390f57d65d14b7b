/*
 * Sets the info fragment's name view to the captured text when run.
 */
package com.zallevia.mpclient.activity.lobby;

final class InfoSetNameRunnable implements Runnable {
	final String text;
	final InfoFragment fragment;

	InfoSetNameRunnable(InfoFragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public final void run() {
		// Concatenating with "" makes a null text show as the string "null".
		fragment.nameView.setText(text + "");
	}
}
