package com.zallevia.mpclient.callbacks;

import com.zallevia.mpclient.ChannelSortKey;

public interface RoomListener {
 public void onRoomList(ChannelSortKey[] rooms);
 public void onRoomJoined(long roomId);
}
