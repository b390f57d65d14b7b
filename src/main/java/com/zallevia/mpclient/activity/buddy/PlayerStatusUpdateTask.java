/*
 * Posted by BuddyListFragment.onStatusUpdated so that a row's status is set on the handler's
 * thread rather than inside the store callback. It holds the row and the new status.
 */
package com.zallevia.mpclient.activity.buddy;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class PlayerStatusUpdateTask implements Runnable {
    final BuddyListFragment fragment;
    final PlayerItem item;
    final PlayerStatus status;
    
    PlayerStatusUpdateTask(BuddyListFragment fragment, PlayerItem item, PlayerStatus status) {
        this.fragment = fragment;
        this.item = item;
        this.status = status;
    }
    
    @Override
    public final void run() {
        item.setStatus(status);
    }
}
