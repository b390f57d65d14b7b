/*
 * Sends the input field's text when the Enter key reaches the field, using the same steps as
 * SendClickListener.
 */
package com.zallevia.mpclient.activity.chat;

import android.view.KeyEvent;
import android.view.View;

final class SendKeyListener implements View.OnKeyListener {
    final ChatFragment fragment;

    SendKeyListener(ChatFragment f) {
        fragment = f;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent e) {
        boolean consumed = false;
        // Only the key code is checked, so both the press and the release of Enter reach this
        // branch.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (fragment.server != null && fragment.activeTab != null) {
                String text = fragment.messageInput.getText().toString().replaceAll("\n", "");
                if (text.length() > 0)
                    fragment.server.sendChat(fragment.activeTab.getChanId(), text);
                fragment.messageInput.setText("");
            }
            // Returning true for Enter consumes it here, so the field's own key handling does not
            // process it.
            consumed = true;
        }
        return consumed;
    }
}
