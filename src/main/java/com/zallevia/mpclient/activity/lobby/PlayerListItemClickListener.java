/*
 * Forwards a tap on a player list row to the fragment's adapter, which selects the entry at the
 * tapped position.
 */
package com.zallevia.mpclient.activity.lobby;

import android.view.View;
import android.widget.AdapterView;

final class PlayerListItemClickListener implements AdapterView.OnItemClickListener  {
	final PlayerListFragment fragment;
	PlayerListItemClickListener(PlayerListFragment pl) {
		super();
		fragment = pl;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	fragment.adapter.select(pos);
    }
	
}
