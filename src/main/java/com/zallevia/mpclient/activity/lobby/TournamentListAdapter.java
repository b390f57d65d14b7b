/*
 * Builds one GameListEntry row per tournament game that the list adds, bound to the fragment's
 * activity and server.
 */
package com.zallevia.mpclient.activity.lobby;

import android.os.Handler;

import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class TournamentListAdapter extends EntryListAdapter {

    final TournamentInfoFragment fragment;
    
    TournamentListAdapter(TournamentInfoFragment tif, MPServer server, Handler h) {
        super(server, h, -10L);
        fragment = tif;
    }
    
    /**
     * Each row judges win or loss and rating against the current player's guid from the server.
     */
    public final ListAdapterEntry createEntry(ListEntryAddPkg pkg) {
        // Entries of this list must be GameInfoPkg; another ListEntry type throws
        // ClassCastException here.
        GameInfoPkg game = (GameInfoPkg) pkg.mListEntry;
        GameListEntry item = new GameListEntry(game);
        item.bindTournamentRow(fragment.activity, fragment.server, fragment.server.getGuid());
        return item;
    }
}
