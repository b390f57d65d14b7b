/*
 * Opens the link of a tapped news entry. It looks up the entry by position in the info fragment's
 * adapter and, when the entry has a URI, starts a chooser for a view intent from the fragment's
 * activity.
 */
package com.zallevia.mpclient.activity.lobby;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final InfoFragment fragment;

	NewsItemClickListener(InfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsItemEntry entry = (NewsItemEntry) fragment.infoAdapter.getEntry(position);

		// A position with no entry, or an entry without a URI, is ignored, so Uri.parse never sees
		// null.
		if (entry == null || entry.newsItem.mUri == null) {
			return;
		}

		Uri uri = Uri.parse(entry.newsItem.mUri);
		String intentTitle = "News";
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		// The timestamp extra gives each intent a different value from earlier ones.
		i.putExtra("unique_data", System.currentTimeMillis());

		Intent itemChoose = Intent.createChooser(i, intentTitle);
		itemChoose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.activity.startActivity(itemChoose);
	}
}
