package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.EntryListReader;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class PlayerEntryFactory extends EntryListAdapter {

        final PlayerListFragment m;
        
        PlayerEntryFactory(PlayerListFragment playerListFragment, Handler handler, EntryListReader stats) {
            super(handler, stats);
            m = playerListFragment;
        }
        
        /**
         * Builds a lobby row from a PlayerInfo; a cached avatar and status are applied at once,
         * and a missing one is requested from the server instead.
         */
        public final ListAdapterEntry createEntry(ListEntryAddPkg pkg) {
            PlayerInfo p = (PlayerInfo) pkg.mListEntry;
            PlayerItem item = new PlayerItem(p);
            item.inflateLobbyRow(m.activity);
            
            // Player Avatar
            if (item.hasImg) {
                // The avatar is only looked up for players flagged with an image.
                Bitmap avatar = m.playerManager.getBitmap(item.playerId);
                if (avatar != null) {
                    item.setAvatar(avatar);
                }
                else {
                    // Request avatar
                    m.server.requestGameImage(p.mPlayerId);
                }
            }
            
            // Status
            PlayerStatus status = m.playerManager.getStatus(item.playerId); 
            if (status != null) {
                item.setStatus(status);
            }
            else {
                // Request status
                m.server.requestGameStatus(item.playerId);
            }
            
            return item;
        }
    };
