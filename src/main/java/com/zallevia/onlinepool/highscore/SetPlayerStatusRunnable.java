/*
 * Applies a status update to one player row and is posted by
 * HighscoreOnlineFragment.onStatusUpdated.
 */
package com.zallevia.onlinepool.highscore;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class SetPlayerStatusRunnable implements Runnable
{
	final HighscoreOnlineFragment fragment;

	final long playerId;

	final PlayerStatus status;

	SetPlayerStatusRunnable(HighscoreOnlineFragment activity, long playerId,
			PlayerStatus status)
	{
		fragment = activity;
		this.playerId = playerId;
		this.status = status;
	}

	@Override
	public final void run()
	{
		// The row is found in fragment.playerList at run time, so it targets the list current
		// then; a player with no row is skipped.
		PlayerItem item = (PlayerItem) fragment.playerList.findEntry(playerId);
		if(item != null)
			item.setStatus(status);
	}
}
