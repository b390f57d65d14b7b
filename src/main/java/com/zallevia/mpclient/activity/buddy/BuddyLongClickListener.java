/*
 * Long-pressing a buddy row opens the player menu with the buddy items for that row's name and id,
 * using the fragment's activity and server. A position with no row opens nothing.
 */
package com.zallevia.mpclient.activity.buddy;

import android.view.View;
import android.widget.AdapterView;

import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class BuddyLongClickListener implements AdapterView.OnItemLongClickListener {
    final BuddyListFragment fragment;
    
    BuddyLongClickListener(BuddyListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean onItemLongClick(final AdapterView<?> av, final View v, 
            final int position, final long id) {
        final PlayerItem i = (PlayerItem)fragment.adapter.getEntry(position);
        if (i != null) {
            PlayerItem.showMenu(fragment.activity, fragment.server, 
                    i.playerName, i.playerId, PlayerItem.PlayerLongclickItem.itemsBuddy);
        }
        // Don't steal the event!
        return false;
    }
}
