/*
 * Attaches the fragment's adapter to its player list view, then refreshes the adapter so the rows
 * reflect current data.
 */
package com.zallevia.mpclient.activity.lobby;

final class SetPlayerAdapterTask implements Runnable {
	final PlayerListFragment fragment;
	SetPlayerAdapterTask(PlayerListFragment pl) { fragment=pl; }
	@Override
	public final void run() {
		fragment.playerListView.setAdapter(fragment.adapter);
		fragment.adapter.refresh();
	}
	
}
