/*
 * Shows the captured rating number in the info fragment's rating view when run, converted to text
 * by concatenation.
 */
package com.zallevia.mpclient.activity.lobby;

final class InfoSetRatingRunnable implements Runnable {
	final int value;
	final InfoFragment fragment;

	InfoSetRatingRunnable(InfoFragment fragment, int value) {
		this.fragment = fragment;
		this.value = value;
	}

	@Override
	public final void run() {
		fragment.ratingView.setText(value + "");
	}
}
