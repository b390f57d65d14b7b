/*
 * Refills the chat list with a channel's stored messages. onPreExecute clears the adapter on the
 * UI thread, doInBackground builds and adds one inflated row per stored message, and onPostExecute
 * refreshes the list and scrolls to the last row.
 */
package com.zallevia.mpclient.activity.chat;

import android.os.AsyncTask;

import com.zallevia.mpclient.chat.ChatMessage;

import java.util.concurrent.CopyOnWriteArrayList;

final class LoadHistoryTask extends AsyncTask {
    final ChatFragment fragment;
    final long chanId;

    LoadHistoryTask(ChatFragment f, long cid) {
        fragment = f;
        chanId = cid;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // draw history
        CopyOnWriteArrayList history = fragment.chanManager.getMessages(chanId);
        // A null history leaves the list empty.
        if (history != null) {
            for (Object element : history) {
                ChatMessage msg = (ChatMessage) element;
                ChatItem item = new ChatItem(chanId, msg.senderId, msg.senderName, msg.text);
                item.inflateRow(fragment.activity);
                fragment.adapter.addItem(item);
            }
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.adapter.clearItems();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        fragment.adapter.refresh();
        int i = fragment.adapter.getCount();
        // An empty list skips the scroll, since setSelection(-1) has no row to show.
        if (i > 0)
            fragment.listView.setSelection(i-1);
    }
}
