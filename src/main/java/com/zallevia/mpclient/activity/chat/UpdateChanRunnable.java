/*
 * Applies a channel change from the manager, which may carry a new id and description, to the
 * matching tab.
 */
package com.zallevia.mpclient.activity.chat;

import com.zallevia.mpclient.ChanUpdatePkg;

final class UpdateChanRunnable implements Runnable {
    final ChatFragment fragment;
    final ChanUpdatePkg pkg;

    UpdateChanRunnable(ChatFragment f, ChanUpdatePkg p) {
        fragment = f;
        pkg = p;
    }

    @Override
    public final void run() {
        // The tab is looked up by the old id, so it must still carry that id when this runs.
        fragment.updateTab(pkg.chanIdOld, pkg.chanIdNew, pkg.descr);
    }
}
