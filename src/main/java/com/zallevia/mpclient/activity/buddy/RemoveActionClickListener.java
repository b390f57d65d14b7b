/*
 * Handles the choice made in the ignore-list action dialog by asking the server to stop ignoring
 * the pressed player.
 */
package com.zallevia.mpclient.activity.buddy;

import android.content.DialogInterface;

import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class RemoveActionClickListener implements DialogInterface.OnClickListener {
    final IgnoreItemLongClickListener listener;
    final PlayerItem item;

    RemoveActionClickListener(IgnoreItemLongClickListener l, PlayerItem i) {
        listener = l;
        item = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // `which` is the index in the dialog's item array, so 0 is "Remove"; any other index does
        // nothing.
        switch (which) {
            case 0: {   // remove
                listener.fragment.server.removeIgnored(item.playerId);
                break;
            }
        }
    }
}
