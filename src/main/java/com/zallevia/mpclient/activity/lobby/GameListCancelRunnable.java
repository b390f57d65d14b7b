/*
 * Cancels the game list fragment's loading dialog when run, so the cancel can be posted to a
 * Handler.
 */
package com.zallevia.mpclient.activity.lobby;

final class GameListCancelRunnable implements Runnable {
	final GameListFragment fragment;

	GameListCancelRunnable(GameListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.loadingDialog.cancel();
	}
}
