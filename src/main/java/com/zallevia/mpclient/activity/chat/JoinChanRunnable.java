/*
 * Applies a channel-join event as a new tab, or as a refresh of an existing one.
 */
package com.zallevia.mpclient.activity.chat;

import com.zallevia.mpclient.ChanJoinPkg;

final class JoinChanRunnable implements Runnable {
    final ChatFragment fragment;
    final ChanJoinPkg pkg;

    JoinChanRunnable(ChatFragment f, ChanJoinPkg p) {
        fragment = f;
        pkg = p;
    }

    @Override
    public final void run() {
        // add/update tab
        if (fragment.findTab(pkg.chanId) == null) {
            fragment.addTab(pkg.chanId, pkg.chanDescr);
        } else { // update, if ever needed
            // Passing the same id as old and new only changes the title and the cached name.
            fragment.updateTab(pkg.chanId, pkg.chanId, pkg.chanDescr);
        }
    }
}
