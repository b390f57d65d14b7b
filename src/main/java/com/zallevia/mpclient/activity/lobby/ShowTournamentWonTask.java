/*
 * Opens the tournament fragment's prepared result dialog; resultDialog must exist before the task
 * runs.
 */
package com.zallevia.mpclient.activity.lobby;

/**
 * Shows the "Tournament won" dialog. Post it to the UI thread, since it touches a dialog.
 */
final class ShowTournamentWonTask implements Runnable {
	final TournamentInfoFragment fragment;

	ShowTournamentWonTask(TournamentInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.resultDialog.show();
	}
}
