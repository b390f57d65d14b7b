/*
 * Builds news rows for the info fragment. The base adapter, set up with the server, the UI handler
 * and the value -9, passes each add package to createEntry, which wraps its NewsItem in an entry
 * built with the fragment's activity.
 */
package com.zallevia.mpclient.activity.lobby;

import android.os.Handler;

import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.NewsItem;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;

final class NewsListAdapter extends EntryListAdapter {
	final InfoFragment fragment;

	NewsListAdapter(InfoFragment context, MPServer server, Handler uiHandler) {
		super(server, uiHandler, -9L);
		this.fragment = context;
	}

	@Override
	public final ListAdapterEntry createEntry(ListEntryAddPkg pkg) {
		// Every package reaching this adapter must carry a NewsItem, or the cast throws.
		NewsItem item = (NewsItem) pkg.mListEntry;
		NewsItemEntry entry = new NewsItemEntry(fragment.activity, item);
		return entry;
	}
}
