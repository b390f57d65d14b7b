/*
 * Runnable that dismisses the fragment's challenge dialog whenever it exists, without first
 * checking whether it is showing.
 */
package com.zallevia.mpclient.activity.lobby;

final class DismissProgressTask implements Runnable {
	final PlayerListFragment fragment;
	
	DismissProgressTask(PlayerListFragment pl) {fragment = pl;}
	
	@Override
	public final void run() {
		if (fragment.challengeDialog != null) {
			fragment.challengeDialog.dismiss();
		}
	}
}
