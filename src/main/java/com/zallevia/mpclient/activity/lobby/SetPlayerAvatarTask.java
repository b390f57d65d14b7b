package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;

final class SetPlayerAvatarTask implements Runnable {
	final PlayerListFragment m;
	final long playerId;
	final Bitmap avatar;
	SetPlayerAvatarTask(PlayerListFragment pl, long playerId, Bitmap avatar) { m=pl; this.playerId=playerId; this.avatar=avatar; }
	
	@Override
	public final void run() {
		PlayerItem item = (PlayerItem) m.adapter.findEntry(playerId);
		// Players no longer in the list are skipped, and no adapter refresh follows.
		if (item != null) {
			item.setAvatar(avatar);
		}
	}
}
