/*
 * Runnable that completes a room join for the header: it closes the loading dialog, saves the room
 * id as the last lobby room in preferences, then joins the room through the retain fragment.
 */
package com.zallevia.mpclient.activity.lobby;

final class RoomJoinTask implements Runnable
{
	final LobbyHeaderFragment fragment;
	final long roomId;
	
	RoomJoinTask(LobbyHeaderFragment fragment, long roomId)
	{
		this.fragment = fragment;
		this.roomId = roomId;
	}
	
	@Override
	public final void run()
	{
		fragment.loadingDialog.dismiss();
		fragment.prefs.edit().putLong("lobby_room_last", roomId).commit();
		fragment.retainFragment.joinRoom(roomId);
	}
}
