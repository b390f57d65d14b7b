/*
 * Sends the text of the input field to the active tab's channel when the send button is clicked.
 */
package com.zallevia.mpclient.activity.chat;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    SendClickListener(ChatFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        // With no server or no active tab the click does nothing, and the typed text stays in the
        // field.
        if (fragment.server != null && fragment.activeTab != null) {
            // Newlines are stripped, so "hi\n" is sent as "hi"; text that becomes empty is not
            // sent, yet the field is still cleared.
            String text = fragment.messageInput.getText().toString().replaceAll("\n", "");
            if (text.length() > 0)
                fragment.server.sendChat(fragment.activeTab.getChanId(), text);
            fragment.messageInput.setText("");
        }
    }
}
