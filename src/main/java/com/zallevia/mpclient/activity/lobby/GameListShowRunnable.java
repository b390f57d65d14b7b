/*
 * Shows the game list fragment's loading dialog when run, the counterpart of the cancel runnables.
 */
package com.zallevia.mpclient.activity.lobby;

final class GameListShowRunnable implements Runnable {
	final GameListFragment fragment;

	GameListShowRunnable(GameListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.loadingDialog.show();
	}
}
