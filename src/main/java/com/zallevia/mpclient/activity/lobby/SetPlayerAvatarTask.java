/*
 * Runnable that looks up the player's entry in the fragment's adapter and sets its avatar; players
 * not in the list are ignored.
 */
package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;

final class SetPlayerAvatarTask implements Runnable {
	final PlayerListFragment fragment;
	final long playerId;
	final Bitmap avatar;
	SetPlayerAvatarTask(PlayerListFragment pl, long playerId, Bitmap avatar) { fragment=pl; this.playerId=playerId; this.avatar=avatar; }
	
	@Override
	public final void run() {
		PlayerItem item = (PlayerItem) fragment.adapter.findEntry(playerId);
		if (item != null) {
			item.setAvatar(avatar);
		}
	}
}
