/*
 * List entry for one news item: the row view is inflated and filled once in the constructor,
 * showing the item's date with short month names and then its message, and the entry's id is the
 * item's entry number.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallevia.general.DateUtils;
import com.zallevia.mpclient.NewsItem;
import com.zallevia.mpclient.list.ListAdapterEntry;
import com.zallevia.onlinepool.R;

public final class NewsItemEntry implements ListAdapterEntry
{
	public NewsItem newsItem;
	private View view;
	
	public NewsItemEntry( Activity activity, NewsItem item)
	{
		newsItem = item;
		TextView newsDateView;
		TextView newsMessageView;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params of the row's root are not applied; the
		// view is built once, and every getView call returns that same view.
		view = inflater.inflate(R.layout.listrow_newsitem, null);
		newsDateView = (TextView) view.findViewById(R.id.txt_date);
		newsDateView.setText(DateUtils.formatDateWithMonth( newsItem.mTsDate, 
				activity.getResources().getStringArray(R.array.arr_month_names_short)));
		newsMessageView = (TextView) view.findViewById(R.id.txt_message);
		newsMessageView.setText(newsItem.mMessage);
	}
	
	@Override
	public final long getId()
	{
		return newsItem.mEntry;
	}

	@Override
	public final View getView() {
		return view;
	}

}
