/*
 * Wraps one status change for a list row in a Runnable, so whichever thread runs it applies the
 * new status to the PlayerItem.
 */
package com.zallevia.mpclient.activity.buddy;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class StatusUpdateRunnable implements Runnable {
    final IgnoreListFragment fragment;
    final PlayerItem item;
    final PlayerStatus status;

    StatusUpdateRunnable(IgnoreListFragment f, PlayerItem i, PlayerStatus s) {
        fragment = f;
        item = i;
        status = s;
    }

    @Override
    public final void run() {
        item.setStatus(status);
    }
}
