/*
 * Turns each ListEntryAddPkg of the lobby player list into a PlayerItem row, using the fragment's
 * activity, player manager and server. Rows are returned at once; avatar and status come from the
 * manager's cache when present, and otherwise only a request to the server is sent here.
 */
package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.EntryListReader;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class PlayerListAdapter extends EntryListAdapter {

        final PlayerListFragment fragment;
        
        PlayerListAdapter(PlayerListFragment playerListFragment, Handler handler, EntryListReader stats) {
            super(handler, stats);
            fragment = playerListFragment;
        }
        
        /**
         * Builds a lobby row from a PlayerInfo; a cached avatar and status are applied at once,
         * and a missing one is requested from the server instead.
         */
        public final ListAdapterEntry createEntry(ListEntryAddPkg pkg) {
            // The list must carry PlayerInfo entries; any other ListEntry throws
            // ClassCastException.
            PlayerInfo p = (PlayerInfo) pkg.mListEntry;
            PlayerItem item = new PlayerItem(p);
            item.inflateLobbyRow(fragment.activity);
            
            // Player Avatar
            if (item.hasImg) {
                // The avatar is only looked up for players flagged with an image.
                Bitmap avatar = fragment.playerManager.getBitmap(item.playerId);
                // null means no cached bitmap for this id, so the row has no avatar for now.
                if (avatar != null) {
                    item.setAvatar(avatar);
                }
                else {
                    // Request avatar
                    fragment.server.requestGameImage(p.mPlayerId);
                }
            }
            
            // Status
            PlayerStatus status = fragment.playerManager.getStatus(item.playerId); 
            // Unlike the avatar, status is looked up for every player, with or without the image
            // flag.
            if (status != null) {
                item.setStatus(status);
            }
            else {
                // Request status
                fragment.server.requestGameStatus(item.playerId);
            }
            
            return item;
        }
    };
