/*
 * Renames the listed entry for a player id and refreshes the adapter; when the player is not
 * listed, nothing changes and no refresh happens.
 */
package com.zallevia.mpclient.activity.lobby;

final class SetPlayerNameTask implements Runnable {
	final PlayerListFragment fragment;
	final long playerId;
	final String name;
	SetPlayerNameTask(PlayerListFragment pl, long playerId, String name) {fragment=pl; this.playerId=playerId; this.name=name;}
	public final void run() {
		PlayerItem item = (PlayerItem) fragment.adapter.findEntry(playerId);
		if (item != null) {
			item.setName(name);
			fragment.adapter.refresh();
		}
	}
}
