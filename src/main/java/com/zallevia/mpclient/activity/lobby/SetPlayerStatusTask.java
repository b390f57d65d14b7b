package com.zallevia.mpclient.activity.lobby;

import com.zallevia.mpclient.Enums.PlayerStatus;

final class SetPlayerStatusTask implements Runnable {
	final PlayerListFragment m;
	final long playerId;
	final PlayerStatus status;
	SetPlayerStatusTask(PlayerListFragment pl, long id, PlayerStatus ps) { m=pl; playerId=id; status=ps; }
	public final void run() {
		PlayerItem item = (PlayerItem) m.adapter.findEntry(playerId);
		// Only players still in the list are updated and trigger a refresh.
		if (item != null) {
			item.setStatus(status);
			m.adapter.refresh();
		}
	}
}
