/*
 * Receives the room list as RoomEntry values and the id of each room joined.
 */
package com.zallevia.mpclient.callbacks;

import com.zallevia.mpclient.RoomEntry;

public interface RoomListener {
 public void onRoomList(RoomEntry[] rooms);
 public void onRoomJoined(long roomId);
}
