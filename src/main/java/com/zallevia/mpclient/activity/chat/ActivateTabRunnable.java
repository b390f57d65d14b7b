/*
 * Carries a channel id to ChatFragment.activateTabById so the tab switch runs where the Runnable
 * is posted.
 */
package com.zallevia.mpclient.activity.chat;

final class ActivateTabRunnable implements Runnable {
    final ChatFragment fragment;
    final long chanId;

    ActivateTabRunnable(ChatFragment f, long cid) {
        fragment = f;
        chanId = cid;
    }

    @Override
    public final void run() {
        // An id with no matching tab leaves the selection unchanged.
        fragment.activateTabById(chanId);
    }
}
