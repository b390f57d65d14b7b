/*
 * Builds lobby-style player rows for the online highscore's player list, which the base adapter
 * loads as list 101. Each row takes its avatar and status from the cached player data when present
 * and otherwise asks the server. The answers arrive through the fragment's onBitmapUpdated and
 * onStatusUpdated.
 */
package com.zallevia.onlinepool.highscore;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class PlayerListAdapter extends EntryListAdapter
{
	final HighscoreOnlineFragment fragment;

	PlayerListAdapter(HighscoreOnlineFragment activity, MPServer server,
			Handler handler)
	{
		super(server, handler, 101L);
		fragment = activity;
	}

	@Override
	public final ListAdapterEntry createEntry(ListEntryAddPkg entryAddPkg)
	{
		PlayerInfo info = (PlayerInfo) entryAddPkg.mListEntry;
		PlayerItem item = null;

		item = new PlayerItem(info);
		item.inflateLobbyRow(fragment.activity);

		if(item.hasImg)
		{
			Bitmap bitmap = fragment.server.getPlayerData().getBitmap(item.playerId);
			if(bitmap != null)
				item.setAvatar(bitmap);
			else
				fragment.server.requestGameImage(item.playerId);
		}

		PlayerStatus status = fragment.server.getPlayerData().getStatus(item.playerId);
		// A null status means none is cached yet; the answer to the request reaches the row
		// through SetPlayerStatusRunnable.
		if(status != null)
			item.setStatus(status);
		else
			fragment.server.requestGameStatus(item.playerId);

		return item;
	}

}
