package com.zallevia.mpclient.activity.lobby;

final class SetPlayerAdapterTask implements Runnable {
	final PlayerListFragment m;
	SetPlayerAdapterTask(PlayerListFragment pl) { m=pl; }
	@Override
	public final void run() {
		// The adapter is attached before the refresh so that the refresh reaches the list view.
		m.playerListView.setAdapter(m.adapter);
		m.adapter.refresh();
	}
	
}
