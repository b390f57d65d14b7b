/*
 * Keeps the current room's PlayerList across recreation of PlayerListFragment by being a retained
 * fragment. Only one list is alive at a time: making a new one releases the old one, and the last
 * one is released when this fragment is finally destroyed.
 */
package com.zallevia.onlinepool.multiplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallevia.mpclient.list.PlayerList;
import com.zallevia.service.GameService;

public class PlayerListRetainFragment extends Fragment {
	private GameService server;
	
	private PlayerList playerList;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retention keeps playerList, so a rebuilt PlayerListFragment can bind it at once.
		this.setRetainInstance(true);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}










	public final PlayerList createPlayerList(long roomId) {
		// The previous list is released before being replaced, so only one list is ever alive.
		if (this.playerList != null) this.playerList.release();
		
		// Uses the server set through setServer, which PlayerListFragment calls before any room
		// change.
		this.playerList = new PlayerList(this.server, roomId);
		
		return this.playerList;
	}


	public final PlayerList getPlayerList() {
		return this.playerList;
	}


	public final void setServer(GameService server) {
		this.server = server;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Runs only at final destruction because of retention; a screen rotation does not release
		// the list.
		if (this.playerList != null) this.playerList.release();
	}
}
