/*
 * List adapter for a player's game history. The EntryListAdapter base receives list-entry packets,
 * and createEntry turns each into a GameListEntry laid out as a profile row for the fragment's
 * player.
 */
package com.zallevia.mpclient.activity.profile;

import android.os.Handler;

import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.activity.lobby.GameListEntry;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class ProfileGamesAdapter extends EntryListAdapter
{
    final ProfileGamesFragment fragment;

    ProfileGamesAdapter(ProfileGamesFragment fragment, MPServer server, Handler handler)
    {
        // Server, handler and a fixed value go to the base constructor; the fragment is kept for
        // its context and player id.
        super(server, handler, -8L);

        this.fragment = fragment;
    }

    @Override
    public final ListAdapterEntry createEntry(ListEntryAddPkg data)
    {
        // The cast assumes every packet reaching this adapter carries a GameInfoPkg; any other
        // type throws ClassCastException.
        GameInfoPkg gamePkg = (GameInfoPkg)data.mListEntry;
        final GameListEntry entry = new GameListEntry(gamePkg);

        entry.bindProfileRow(fragment.context, fragment.playerId);

        return entry;
    }
}
