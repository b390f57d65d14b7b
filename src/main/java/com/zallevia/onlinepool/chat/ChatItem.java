/*
 * Holds one chat message for a list: the channel id, sender id and name, text, and the local time
 * it was created, formatted as HH:MM. The row view is built only by createView and then cached, so
 * getView returns null until then. The view keeps the text it had when it was built.
 */
package com.zallevia.onlinepool.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.general.ListItem;
import com.zallevia.general.TextFilter;
import com.zallevia.onlinepool.R;
import com.zallevia.util.Constants;

import java.util.Calendar;

public final class ChatItem implements ListItem {

	public enum ChatType {

		CHANNEL,
		PRIVATE;
		
	}

	// --------------------------------
	// fields
	// --------------------------------
	public final long id;
	public final long playerId;
	public final String name;
	public String text;

	private String time;
	private View view = null;
	private ChatType type = ChatType.CHANNEL;
	
	// --------------------------------
	// constructor
	// --------------------------------
	public ChatItem(long channelId, long playerId, String name, String text) {		
		// id holds the channel id, and getId returns it.
		this.id = channelId;
		this.playerId = playerId;
		this.name = name;
		this.text = text;

		// get time
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY is the 24-hour field (0 to 23), so 14:05 shows as "14:05".
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		String str_hour = "" + hour;
		// Hours and minutes below 10 get a leading zero, so 9:05 becomes "09:05" rather than
		// "9:5".
		if (hour < 10)
			str_hour = "0" + hour;

		String str_minute = "" + minute;
		if (minute < 10)
			str_minute = "0" + minute;

		time = str_hour + ":" + str_minute;
	}

	@Override
	public final long getId() {
		return id;
	}
	
	/**
	 * Rewrites text with the replacement table; call it before createView, because a view that is
	 * already built keeps the old text.
	 */
	public final void filterText() {
		text = TextFilter.replace(Constants.REPLACEMENTS, text);
	}
	
	public final boolean hasView() {
		return (view != null);
	}
	
	public final void createView(Context context) {
		
		// inflate layout
		LayoutInflater inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout itemLayout = (LinearLayout)
				inflater.inflate(R.layout.listrow_chat_message, null);
		
		// layout elements
		TextView dateTv = (TextView) itemLayout.findViewById(R.id.txt_chatrow_list_date);
		dateTv.setText(time);

		TextView nameTv = (TextView) itemLayout.findViewById(R.id.txt_chatrow_name);
		nameTv.setText(name);

		TextView messageTv = (TextView) itemLayout.findViewById(R.id.txt_chatrow_message);
		messageTv.setText(text);
		
		
		// Caching the view makes hasView true and lets getView return it.
		view = itemLayout;
	}

	@Override
	public final View getView() {
		
		return view;
	}
}
