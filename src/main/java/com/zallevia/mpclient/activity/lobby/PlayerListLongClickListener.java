/*
 * Long-pressing a player list row opens the standard player menu for the entry at that position,
 * if there is one.
 */
package com.zallevia.mpclient.activity.lobby;

import android.view.View;
import android.widget.AdapterView;

// Interface AdapterView.OnItemLongClickListener
final class PlayerListLongClickListener implements AdapterView.OnItemLongClickListener {
    final PlayerListFragment fragment;
    PlayerListLongClickListener(PlayerListFragment pl) {fragment=pl;}
    
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        PlayerItem entry = (PlayerItem) fragment.adapter.getEntry(pos);
        if (entry != null) {
            PlayerItem.showMenu(fragment.activity, fragment.server, entry.playerName, entry.playerId, PlayerItem.PlayerLongclickItem.itemsStd);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
