/*
 * Wraps one name change for a list row in a Runnable, so whichever thread runs it applies the new
 * name to the PlayerItem.
 */
package com.zallevia.mpclient.activity.buddy;

import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class NameUpdateRunnable implements Runnable {
    final IgnoreListFragment fragment;
    final PlayerItem item;
    final String name;

    NameUpdateRunnable(IgnoreListFragment f, PlayerItem i, String n) {
        fragment = f;
        item = i;
        name = n;
    }

    @Override
    public final void run() {
        item.setName(name);
    }
}
