/*
 * Click listener that opens a market page in a chooser titled "Ad free version", starting it
 * through the ProNotification it was built with; it holds no other state and reads nothing from
 * the clicked view.
 */
package com.zallevia.onlinepool;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the Pro version's market page, the same link as Main's upgrade text.
 */
final class OpenNotificationListener implements View.OnClickListener {
	final ProNotification notification;

	OpenNotificationListener(ProNotification notification) {
		this.notification = notification;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.poolpro"));
		intent = Intent.createChooser(intent, "Ad free version");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.startActivity(intent);
	}
}
