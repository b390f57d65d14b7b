/*
 * Switches the dropdown icon to its unread image when posted by scheduleNotifyIcon.
 */
package com.zallevia.mpclient.activity.chat;

import com.zallevia.onlinepool.R;

final class ShowNotifyRunnable implements Runnable {
    final ChatFragment fragment;

    ShowNotifyRunnable(ChatFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        // UpdateDropdownRunnable later replaces this image according to whether hidden tabs
        // remain.
        fragment.dropdownImage.setImageResource(R.drawable.chat_dropdown_notify);
    }
}
