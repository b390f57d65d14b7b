/*
 * Shows a long "Achievement completed!" toast. Toasts must be shown on the UI thread, and as a
 * Runnable this can be posted there.
 */
package com.zallevia.onlinepool;

import android.content.Context;
import android.widget.Toast;

final class AchievementToast implements Runnable {
	final Context context;

	AchievementToast(Context context) {
		this.context = context;
	}

	public final void run() {
		Toast.makeText(context, "Achievement completed!",
				Toast.LENGTH_LONG).show();
	}
}
