/*
 * Cancels the WinDialog's progress dialog when there is one, then finishes the WinDialog.
 */
package com.zallevia.onlinepool.gameview;

final class DismissAndFinishTask implements Runnable {
	final WinDialog dialog;

	DismissAndFinishTask(final WinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (dialog.progressDialog != null)
			dialog.progressDialog.cancel();
		dialog.finish();
	}
}
