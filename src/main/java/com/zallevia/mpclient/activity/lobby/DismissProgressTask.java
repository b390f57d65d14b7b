package com.zallevia.mpclient.activity.lobby;

final class DismissProgressTask implements Runnable {
	final PlayerListFragment m;
	
	DismissProgressTask(PlayerListFragment pl) {m = pl;}
	
	@Override
	public final void run() {
		// Dismisses whether or not the dialog is showing; a null dialog is skipped.
		if (m.challengeDialog != null) {
			m.challengeDialog.dismiss();
		}
	}
}
