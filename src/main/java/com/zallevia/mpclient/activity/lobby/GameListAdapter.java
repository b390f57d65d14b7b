/*
 * Turns game packages pushed through the server into lobby rows. The base adapter hands each add
 * package to createEntry, which wraps its game info in a row bound to the fragment's activity.
 */
package com.zallevia.mpclient.activity.lobby;

import android.os.Handler;

import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class GameListAdapter extends EntryListAdapter {
	final GameListFragment fragment;

	GameListAdapter(GameListFragment context, MPServer server, Handler uiHandler) {
		super(server, uiHandler, -3L);
		this.fragment = context;
	}

	@Override
	public final ListAdapterEntry createEntry(ListEntryAddPkg pkg) {
		// The cast expects every package reaching this adapter to carry a GameInfoPkg; any other
		// type throws ClassCastException.
		GameInfoPkg info = (GameInfoPkg) pkg.mListEntry;
		GameListEntry entry = new GameListEntry(info);

		entry.bindLobbyRow(fragment.activity);
		return entry;
	}
}
