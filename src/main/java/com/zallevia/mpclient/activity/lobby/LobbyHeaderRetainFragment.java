/*
 * Survives rotation to keep the lobby's room state; its host passes in the server with setServer
 * before any request. load sends the first join and list request once per instance, refresh and
 * select send later ones, and joinRoom records the id the server confirms.
 */
package com.zallevia.mpclient.activity.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zallevia.mpclient.RoomEntry;
import com.zallevia.mpclient.callbacks.MPServer;

/**
 * Retained across configuration changes. Holds the room list, the current room id (-1 before any
 * join) and the one-time load flag; all rooms are left when it is finally removed.
 */
public class LobbyHeaderRetainFragment extends Fragment {
	private MPServer server;
	private RoomEntry[] entries;
	private long roomId = -1L;
	private boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/**
	 * Once only: joins the room last joined (lobby_room_last), or the server's default room, then
	 * requests the room list, so that the list finds the room joined.
	 */
	public final void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		// getTargetFragment must be set before load, or this line throws; -1 means no room
		// remembered, so a saved id 0 still counts.
		long last = getTargetFragment().getActivity().getSharedPreferences("prefs_mp", 0).getLong("lobby_room_last", -1L);
		if (last >= 0) {
			server.joinRoom(last);
		} else {
			server.joinDefaultRoom();
		}
		server.requestRoomList();
	}

	/**
	 * Rejoins the current room, or asks for the room list when none was joined yet.
	 */
	public final void refresh() {
		// roomId changes only through joinRoom, so a picked room counts as current only once the
		// server has confirmed it.
		if (roomId >= 0) {
			server.joinRoom(roomId);
		} else {
			server.requestRoomList();
		}
	}

	/** The user picked a room: the server answers "room:joined". */
	public final void select(long id) {
		server.joinRoom(id);
	}

	/** The server said the room was joined. */
	public final void joinRoom(long id) {
		roomId = id;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// server is null if setServer was never called.
		if (server != null) {
			server.leaveAllRooms();
		}
	}

	public final void setServer(MPServer server) {
		this.server = server;
	}

	public final RoomEntry[] getEntries() {
		return entries;
	}

	public final void setRooms(RoomEntry[] entries) {
		this.entries = entries;
	}

	public final long getCurrentId() {
		return roomId;
	}
}
