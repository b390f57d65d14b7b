/*
 * Runnable that starts a stored intent for a result from a stored activity. Wrapping the call lets
 * it be posted and run later; the request code it uses must match the activity's onActivityResult.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the win dialog. Request code 1 is matched in onActivityResult, which leaves the game on
 * any result.
 */
final class WinDialogStarter implements Runnable {
	final Activity activity;
	final Intent intent;

	WinDialogStarter(final Activity activity, final Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void run() {
		activity.startActivityForResult(intent, 1);
	}
}
