/*
 * Applies one incoming chat message on the handler's thread. A message for the active tab is
 * appended to the list, which is capped near 30 rows, and the list scrolls to the end. A message
 * for any other channel marks its tab unread, creating the tab first if needed. Either way a chat
 * broadcast is sent.
 */
package com.zallevia.mpclient.activity.chat;

import android.content.Intent;

import com.zallevia.mpclient.chat.ChatMessage;

final class ChatMessageRunnable implements Runnable {
    final ChatFragment fragment;
    final ChatMessage message;

    ChatMessageRunnable(ChatFragment f, ChatMessage m) {
        fragment = f;
        message = m;
    }

    @Override
    public final void run() {
        if (fragment.activeTab != null && fragment.activeTab.getChanId() == message.channelId) {   // active tab
            ChatItem item = new ChatItem(message.channelId, message.senderId, message.senderName, message.text);
            item.inflateRow(fragment.activity);
            fragment.adapter.addItem(item);
            // remove if exceed buffer; the count is the one shown, from before this item
            if (fragment.adapter.getCount() >= 30) {
                fragment.adapter.removeItem(fragment.adapter.getItemAt(0));
            }
            fragment.adapter.refresh();
            // Scrolls to the newest row after the refresh.
            fragment.listView.setSelection(fragment.adapter.getCount() - 1);
        } else { // inactive tab
            ChatTab tab = fragment.findTab(message.channelId);

            if (tab == null) { // add tab if not found
                // get name from cache, else use the sender name
                String name = (String) fragment.nameCache.get(message.channelId);
                // A channel missing from nameCache gets the sender's name as its tab title.
                if (name == null) {
                    name = message.senderName;
                }
                tab = fragment.addTab(message.channelId, name);
            }
            tab.setNotify();
            // A shown tab carries its own unread mark; only a hidden tab needs the dropdown icon
            // changed.
            if (!fragment.activeTabs.contains(tab)) {
                fragment.scheduleNotifyIcon();
            }
        }
        Intent i = new Intent("com.zallevia.onlinepoolonlinepro.CHAT_MSG_CHAN");
        fragment.activity.sendBroadcast(i);
    }
}
