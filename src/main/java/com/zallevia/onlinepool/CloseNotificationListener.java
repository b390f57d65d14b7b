/*
 * Closes the ProNotification it was made for when tapped; the clicked view itself is ignored.
 */
package com.zallevia.onlinepool;

import android.view.View;

final class CloseNotificationListener implements View.OnClickListener {
	final ProNotification notification;

	CloseNotificationListener(ProNotification notification) {
		this.notification = notification;
	}

	public final void onClick(View view) {
		notification.finish();
	}
}
