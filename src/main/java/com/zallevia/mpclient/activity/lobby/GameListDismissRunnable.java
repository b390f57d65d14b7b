/*
 * Cancels the game list fragment's loading dialog when run, the same action as
 * GameListCancelRunnable.
 */
package com.zallevia.mpclient.activity.lobby;

final class GameListDismissRunnable implements Runnable {
	final GameListFragment fragment;

	GameListDismissRunnable(GameListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.loadingDialog.cancel();
	}
}
