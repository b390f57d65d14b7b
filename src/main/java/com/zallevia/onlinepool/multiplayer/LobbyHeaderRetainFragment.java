/*
 * Holds lobby room state that must outlive recreation of the LobbyHeaderFragment view: the
 * received room list, the joined room id and the game service link. It is retained across
 * configuration changes, so its onDestroy runs only when the lobby really ends, and then it leaves
 * all rooms.
 */
package com.zallevia.onlinepool.multiplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallevia.game.Game$BillardType;
import com.zallevia.lib.RoomListPkg;
import com.zallevia.service.GameService;
import com.zallevia.util.Logger;

public class LobbyHeaderRetainFragment extends Fragment {
	private GameService server;
	
	private RoomListPkg roomList;
	
	/**
	 * -1 means no room joined yet; refreshRoomList tests for 0 or higher.
	 */
	private long roomId = -1L;
	
	/**
	 * True until the first requestRoomListOnce call, then false for the life of this retained
	 * instance.
	 */
	private boolean roomListRequested = true;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setRetainInstance(true);
	}
	
	
	public final void requestRoomListOnce() {
		if (this.roomListRequested) {
			// Cleared before the null check, so a call made while the server is null will not be
			// retried later.
			this.roomListRequested = false;
			
			if (this.server != null) {
				this.server.sendCommand("l:room:getlist");
				
				/** Automatically get channels for default 8ball */
				this.server.sendCommand("l:room:joinbt:" + Game$BillardType.BALL8.toInt());
			}
			else {
				Logger.log("LobbyHeaderRetain: server is null");
			}
		}
	}
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		/** Leave all rooms */
		if (this.server != null) this.server.sendCommand("l:room:leaveall");
	}




	public final void joinRoom(long roomId) {
		this.roomId = roomId;
		
		// server must already be set through setServer, or this throws NullPointerException.
		this.server.sendCommand("l:room:join:" + roomId);
	}
	
	
	public final void setRoomList(RoomListPkg rl) {
		this.roomList = rl;
	}


	public final RoomListPkg getRoomList() {
		return this.roomList;
	}


	public final void setRoomId(long roomId) {
		this.roomId = roomId;
	}


	public final void setServer(GameService server) {
		this.server = server;
	}


	public final long getRoomId() {
		return this.roomId;
	}
}
