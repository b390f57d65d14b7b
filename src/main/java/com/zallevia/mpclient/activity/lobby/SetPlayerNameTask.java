package com.zallevia.mpclient.activity.lobby;

final class SetPlayerNameTask implements Runnable {
	final PlayerListFragment m;
	final long playerId;
	final String name;
	SetPlayerNameTask(PlayerListFragment pl, long playerId, String name) {m=pl; this.playerId=playerId; this.name=name;}
	public final void run() {
		PlayerItem item = (PlayerItem) m.adapter.findEntry(playerId);
		// Unknown ids are dropped, and the list is refreshed only after a real change.
		if (item != null) {
			item.setName(name);
			m.adapter.refresh();
		}
	}
}
