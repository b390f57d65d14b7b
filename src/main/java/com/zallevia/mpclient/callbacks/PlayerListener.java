package com.zallevia.mpclient.callbacks;

import com.zallevia.mpclient.ChannelSortKey;

public interface PlayerListener {
 public void onPlayersUpdated(ChannelSortKey[] keys);
 public void onPlayerId(long id);
}
