/*
 * Turns each added list entry into a buddy row and fills in its status and avatar. It takes them
 * from the player store when the store already holds them, and otherwise asks the server.
 * BuddyListFragment owns this adapter and applies later status and avatar changes to the rows it
 * finds by id.
 */
package com.zallevia.mpclient.activity.buddy;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class BuddyListAdapter extends EntryListAdapter {
    final BuddyListFragment fragment;
    
    BuddyListAdapter(BuddyListFragment f, MPServer server, Handler handler) {
        super(server, handler, -1L);
        fragment = f;
    }
    
    @Override
    public final ListAdapterEntry createEntry(final ListEntryAddPkg data) {
        // The entry must be a PlayerInfo; any other type fails the cast.
        PlayerInfo p = (PlayerInfo)data.mListEntry;
        PlayerItem newItem = new PlayerItem(p);
        newItem.inflateBuddyRow(fragment.activity);
        // Request current status of this player if we can't get it from the
        // value-listener.
        PlayerStatus s = fragment.playerList.getStatus(p.mPlayerId);
        // A cached status is shown at once; otherwise the row waits for a status update.
        if (s != null) {
            newItem.setStatus(s);
        } else {
            fragment.server.requestGameStatus(p.mPlayerId);
        }
        // Request avatar of this player if we can't get it from the 
        // value-listener.
        if (p.mHasImg == true) {
            Bitmap bmp = fragment.playerList.getBitmap(p.mPlayerId);
            if (bmp != null) {
                newItem.setAvatar(bmp);
            } else {
                fragment.server.requestGameImage(p.mPlayerId);
            }
        }
        return newItem;
    }
    
}
