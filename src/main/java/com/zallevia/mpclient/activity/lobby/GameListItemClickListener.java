/*
 * Forwards a tap on a game list row to the fragment's game adapter, which selects the entry at the
 * tapped position; the view and id are not used.
 */
package com.zallevia.mpclient.activity.lobby;

import android.view.View;
import android.widget.AdapterView;

final class GameListItemClickListener implements AdapterView.OnItemClickListener {
	final GameListFragment fragment;

	GameListItemClickListener(GameListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.gameAdapter.select(position);
	}
}
