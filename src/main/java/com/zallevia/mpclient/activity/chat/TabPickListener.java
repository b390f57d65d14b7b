/*
 * Maps a pick in the hidden-tabs dialog to a channel and selects that channel's tab.
 */
package com.zallevia.mpclient.activity.chat;

import android.content.DialogInterface;

final class TabPickListener implements DialogInterface.OnClickListener {
    final ChatFragment fragment;
    final long[] chanIds;

    TabPickListener(ChatFragment f, long[] i) {
        fragment = f;
        chanIds = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // `which` indexes the id array built with the dialog; a channel whose tab has since closed
        // selects nothing.
        fragment.activateTabById(chanIds[which]);
    }
}
