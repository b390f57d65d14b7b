package com.zallevia.mpclient.activity.lobby;

final class SetPlayerIntTask implements Runnable {
	final PlayerListFragment m;
	final long playerId;
	final int progress;
	SetPlayerIntTask(PlayerListFragment pl, long playerId, int progress) { m=pl; this.playerId=playerId; this.progress=progress; }
	@Override
	public final void run() {
		PlayerItem item = (PlayerItem) m.adapter.findEntry(playerId);
		// The int is applied as the player's rating; unknown ids are ignored.
		if (item != null) {
			item.setRating(progress);
			m.adapter.refresh();
		}
	}
    
}
