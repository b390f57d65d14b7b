/*
 * Represents one chat tab: a channel id, a title and an inflated TextView whose background shows
 * selected, unselected or unread. Unread state is kept in a flag that only setNotify sets and only
 * select clears.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.onlinepool.R;

public final class ChatTab {
    private boolean unread = false;

    private long chanId;
    private String title;
    private TextView tabView;

    public ChatTab(Activity a, long chanId, String title) {
        this.chanId = chanId;
        this.title = title;
        LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabView = (TextView)inflater.inflate(R.layout.chat_tab, null);
        // Weight 1 lets the shown tabs share the row's spare width.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.weight = 1f;
        tabView.setLayoutParams(param);
        tabView.setText(title);
        // New tabs start with the unselected background and the unread flag false.
        deselect();
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String t) {
        title = t;
        tabView.setText(title);
    }

    public final long getChanId() {
        return chanId;
    }

    /**
     * Changes only the stored id; the view shows the title, not the id.
     */
    public final void setChanId(long i) {
        chanId = i;
    }

    public final void select() {
        unread = false;
        tabView.setBackgroundResource(R.drawable.chat_tab_selected);
    }

    /**
     * Changes only the background, so a tab marked unread keeps isNotify true after this call.
     */
    public final void deselect() {
        tabView.setBackgroundResource(R.drawable.chat_tab_unselected);
    }

    public final void setNotify() {
        unread = true;
        tabView.setBackgroundResource(R.drawable.chat_tab_notify);
    }

    public final boolean isNotify() {
        return unread;
    }

    public final View getView() {
        return tabView;
    }
}
