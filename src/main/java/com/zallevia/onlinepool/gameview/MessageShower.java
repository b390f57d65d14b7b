/*
 * Puts the given text into the activity's bottom message view and makes the bottom message layout
 * visible.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

final class MessageShower implements Runnable {
	final GameAct activity;
	final String text;

	MessageShower(final GameAct activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		activity.bottomMsgText.setText(text);
		activity.bottomMsgLayout.setVisibility(View.VISIBLE);
	}
}
