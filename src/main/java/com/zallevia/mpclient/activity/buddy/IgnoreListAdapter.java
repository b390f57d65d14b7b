/*
 * Turns each added list entry into an ignore-list row with the same row layout as buddies, but
 * without the status and avatar lookups of BuddyListAdapter. IgnoreListFragment applies later name
 * and status changes.
 */
package com.zallevia.mpclient.activity.buddy;

import android.os.Handler;

import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class IgnoreListAdapter extends EntryListAdapter {
    final IgnoreListFragment fragment;
    
    IgnoreListAdapter(IgnoreListFragment f, MPServer server, Handler handler) {
        super(server, handler, -2L);
        fragment = f;
    }
    
    @Override
    public final ListAdapterEntry createEntry(final ListEntryAddPkg data) {
        // The entry must be a PlayerInfo.
        PlayerInfo p = (PlayerInfo)data.mListEntry;
        PlayerItem newItem = new PlayerItem(p);
        newItem.inflateBuddyRow(fragment.activity);
        return newItem;
    }
}
