/*
 * Holds one chat message for the list, with its channel, sender and the local time it was created.
 * inflateRow builds the row view, and getView returns null until it has been called.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.general.ListItem;
import com.zallevia.onlinepool.R;

import java.util.Calendar;

/**
 * Every instance reports ChatType.CHANNEL, since chatType is fixed at declaration.
 */
public final class ChatItem implements ListItem {
    private View rowView = null;
    // data
    public final long playerId;
    public final long chanId;
    public final ChatType chatType = ChatType.CHANNEL;
    public String message;
    public final String timeText;
    public final String senderName;

    public ChatItem(long chanId, long playerId, String senderName, String message) {
        this.chanId = chanId;
        this.playerId = playerId;
        this.senderName = senderName;
        this.message = message;
        // get time
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY); // 24 hour clock
        int min = c.get(Calendar.MINUTE);
        // Zero-padded creation time, e.g. 2:09 in the afternoon gives "14:09".
        timeText = (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min);
    }

    /**
     * Inflates without a parent, so the row takes its layout params from whatever list adds it.
     * The view reflects message as it was at this call; later changes to the field do not reach
     * it.
     */
    public final void inflateRow(Activity a) {
        LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.listrow_chat_message, null);
        TextView timeT = (TextView) v.findViewById(R.id.txt_chatrow_list_date);
        timeT.setText(timeText);
        TextView nameT = (TextView) v.findViewById(R.id.txt_chatrow_name);
        nameT.setText(senderName);
        TextView msgT = (TextView) v.findViewById(R.id.txt_chatrow_message);
        msgT.setText(message);
        rowView = v;
    }

    /**
     * Reports the channel id, so every row of one channel returns the same id.
     */
    @Override
    public final long getId() {
        return chanId;
    }

    @Override
    public final View getView() {
        return rowView;
    }

    public enum ChatType {
        CHANNEL,
        PRIVATE
    }
}
