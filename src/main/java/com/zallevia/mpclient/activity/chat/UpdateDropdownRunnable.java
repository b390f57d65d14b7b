/*
 * Sets the dropdown icon to show whether any tabs are hidden.
 */
package com.zallevia.mpclient.activity.chat;

import com.zallevia.onlinepool.R;

final class UpdateDropdownRunnable implements Runnable {
    final ChatFragment fragment;

    UpdateDropdownRunnable(ChatFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        // Evaluated when the Runnable runs, not when it was posted, so it reflects the latest
        // closeTab or addTab.
        if (fragment.inactiveTabs.size() > 0) {
            fragment.dropdownImage.setImageResource(R.drawable.chat_dropdown_active);
        } else {
            fragment.dropdownImage.setImageResource(R.drawable.chat_dropdown_inactive);
        }
    }
}
