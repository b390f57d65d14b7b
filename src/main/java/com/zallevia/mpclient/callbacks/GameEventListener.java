package com.zallevia.mpclient.callbacks;

public interface GameEventListener {
 public void onRoundChanged(int round);
 public void onTimeUpdated(long time);
 public void onPlayerJoined(int id);
 public void onPlayerLeft(int id);
 public void onPlayerReady(int id);
}
