/*
 * Runnable that asks the fragment's server for fresh tournament stats when run.
 */
package com.zallevia.mpclient.activity.lobby;

final class ReloadTournamentTask implements Runnable {
	final TournamentInfoFragment fragment;
	ReloadTournamentTask(TournamentInfoFragment tif) { fragment=tif; }
	@Override
	public final void run() { fragment.server.requestTournamentStats(); } 
}
