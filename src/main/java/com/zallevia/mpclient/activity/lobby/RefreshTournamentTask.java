/*
 * Runnable that passes its fragment to the static TournamentInfoFragment.refreshTournament when
 * run.
 */
package com.zallevia.mpclient.activity.lobby;

final class RefreshTournamentTask implements Runnable {
	final TournamentInfoFragment fragment;
	RefreshTournamentTask(TournamentInfoFragment f) {fragment=f;}
	public final void run() { TournamentInfoFragment.refreshTournament(fragment); }
}
