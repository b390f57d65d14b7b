package com.zallevia.mpclient.activity.lobby;

final class ReloadTournamentTask implements Runnable {
	final TournamentInfoFragment m;
	ReloadTournamentTask(TournamentInfoFragment tif) { m=tif; }
	/**
	 * Only sends the stats request; no view is updated here.
	 */
	@Override
	public final void run() { m.server.requestTournamentStats(); } 
}
