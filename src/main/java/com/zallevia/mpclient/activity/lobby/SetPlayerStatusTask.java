/*
 * Updates a listed player's status and refreshes the adapter so the row redraws; unknown player
 * ids are skipped without a refresh.
 */
package com.zallevia.mpclient.activity.lobby;

import com.zallevia.mpclient.Enums.PlayerStatus;

final class SetPlayerStatusTask implements Runnable {
	final PlayerListFragment fragment;
	final long playerId;
	final PlayerStatus status;
	SetPlayerStatusTask(PlayerListFragment pl, long id, PlayerStatus ps) { fragment=pl; playerId=id; status=ps; }
	public final void run() {
		PlayerItem item = (PlayerItem) fragment.adapter.findEntry(playerId);
		if (item != null) {
			item.setStatus(status);
			fragment.adapter.refresh();
		}
	}
}
