/*
 * Looks up the lobby row for playerId in the fragment's adapter, sets its rating, and refreshes
 * the adapter so the change is drawn.
 */
package com.zallevia.mpclient.activity.lobby;

final class SetPlayerRatingTask implements Runnable {
	final PlayerListFragment fragment;
	final long playerId;
	final int rating;
	SetPlayerRatingTask(PlayerListFragment pl, long playerId, int rating) { fragment=pl; this.playerId=playerId; this.rating=rating; }
	@Override
	public final void run() {
		PlayerItem item = (PlayerItem) fragment.adapter.findEntry(playerId);
		// The int is applied as the player's rating; unknown ids are ignored.
		if (item != null) {
			item.setRating(rating);
			fragment.adapter.refresh();
		}
	}
    
}
