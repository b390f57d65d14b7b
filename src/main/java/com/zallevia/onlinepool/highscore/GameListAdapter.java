/*
 * Turns each entry package received for one game list into a highscore row, passing the list id to
 * the base adapter. A row's avatar comes from the player data cache when present. Otherwise the
 * image is requested from the server, and HighscoreOnlineFragment.onBitmapUpdated later sets it on
 * every row whose first player matches.
 */
package com.zallevia.onlinepool.highscore;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.activity.lobby.GameListEntry;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class GameListAdapter extends EntryListAdapter
{
	final HighscoreOnlineFragment fragment;

	GameListAdapter(HighscoreOnlineFragment activity, MPServer server,
			Handler handler, long list)
	{
		super(server, handler, list);
		fragment = activity;
	}

	@Override
	public final ListAdapterEntry createEntry(ListEntryAddPkg entryAddPkg)
	{
		GameInfoPkg info = (GameInfoPkg) entryAddPkg.mListEntry;

		GameListEntry entry = new GameListEntry(info);
		entry.bindHighscoreRow(fragment.appContext, fragment.server.getPlayerData());

		if(info.mPlayer1.mHasImg)
		{
			Bitmap bitmap = fragment.server.getPlayerData().getBitmap(info.mPlayer1.mPlayerId);
			if(bitmap == null)
				fragment.server.requestGameImage(info.mPlayer1.mPlayerId);
			else
				entry.setAvatar(bitmap);
		}

		return entry;
	}

}
