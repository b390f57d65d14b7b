/*
 * Closes the tab of a channel the manager reports as left, once the Runnable runs.
 */
package com.zallevia.mpclient.activity.chat;

final class CloseTabRunnable implements Runnable {
    final ChatFragment fragment;
    final long chanId;

    CloseTabRunnable(ChatFragment f, long cid) {
        fragment = f;
        chanId = cid;
    }

    @Override
    public final void run() {
        ChatTab tab = fragment.findTab(chanId);
        // closeTab also asks the manager to leave the channel and may move a hidden tab into view.
        fragment.closeTab(tab);
    }
}
