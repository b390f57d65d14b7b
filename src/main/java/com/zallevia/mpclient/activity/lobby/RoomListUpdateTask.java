/*
 * Applies a fresh room list to the lobby header: stores it in the retained fragment, sets the tab
 * texts and selects the tab of the current room.
 */
package com.zallevia.mpclient.activity.lobby;

import com.zallevia.mpclient.RoomEntry;

final class RoomListUpdateTask implements Runnable
{
	final LobbyHeaderFragment fragment;
	final RoomEntry[] rooms;
	
	RoomListUpdateTask(LobbyHeaderFragment fragment, RoomEntry[] rooms)
	{
		this.fragment = fragment;
		this.rooms = rooms;
	}
	

	@Override
	public final void run() 
	{
		// labels and ids run parallel to rooms, so tab i matches rooms[i].id.
		String[] labels = new String[rooms.length];
		long[] ids = new long[rooms.length];
		for (int i=0;i<rooms.length;i++)
			labels[i] = rooms[i].getLabel();
		for (int i=0;i<rooms.length;i++)
			ids[i] = rooms[i].id;
		// Stored first, so the list outlives a rotation and stays readable through getEntries.
		fragment.retainFragment.setRooms(rooms);
		fragment.serverTabs.setTextChoices(labels, labels);
		long currentId = fragment.retainFragment.getCurrentId();
		// Selects the first tab whose rank equals the current id. If none matches, the selection
		// is unchanged.
		for(int i=0;i<ids.length;i++)
		{
			if(ids[i] == currentId)
			{
				// Example: ids {3, 7, 9} with current id 7 select tab 1.
				fragment.serverTabs.select(i);
				break;
			}
		}
	}
}
