package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.activity.ConnectDialog;
import com.zallevia.mpclient.activity.MPContext;

/**
 * Connect dialog for the win screen. When ready it refreshes the win dialog, and dismissal does
 * nothing.
 */
final class WinConnectDialog extends ConnectDialog {
	final WinDialog dialog;

	WinConnectDialog(final WinDialog dialog, final Activity activity,
			final MPContext poolContext) {
		super(activity, poolContext);
		this.dialog = dialog;
	}

	@Override
	public final void onReady() {
		// The login may answer while super() still runs, before dialog is set; activity is the
		// same WinDialog and is set before connecting.
		((WinDialog) activity).postSubmitReplay();
	}

	@Override
	public final void onDismissed() {
	}
}
