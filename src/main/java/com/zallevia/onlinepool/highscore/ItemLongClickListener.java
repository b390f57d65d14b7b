/*
 * Opens a context menu for a long-pressed row of the online highscore list, choosing the player
 * menu or the game menu by which adapter the list view currently shows.
 */
package com.zallevia.onlinepool.highscore;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.zallevia.mpclient.activity.lobby.GameListEntry;
import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class ItemLongClickListener implements OnItemLongClickListener
{
	final HighscoreOnlineFragment fragment;

	ItemLongClickListener(HighscoreOnlineFragment activity)
	{
		fragment = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Adapters are compared by identity, so after a source switch the listener follows
		// whichever list is on screen.
		if(fragment.listView.getAdapter() == fragment.playerList)
		{
			PlayerItem item = (PlayerItem) fragment.playerList.getEntry(position);
			if(item != null)
				PlayerItem.showStdMenu(fragment.activity, fragment.server, item.playerId);
		}

		if(fragment.listView.getAdapter() == fragment.gameList)
		{
			GameListEntry item = (GameListEntry) fragment.gameList.getEntry(position);

			// The game menu gets the row's first player id and the row id.
			if(item != null)
				GameListEntry.showGameMenu(fragment.activity, item.game.mPlayer1.mPlayerId, item
					.getId(), fragment.server);
		}

		// Returning false tells the list view the long press was not consumed.
		return false;
	}

}
