/*
 * Five lobby counters; games played comes as a long, the other counts as ints.
 */
package com.zallevia.mpclient.callbacks;

public interface StatsListener {
 public void onGamesRunning(int count);
 public void onGamesPlayed(long count);
 public void onPlayersOnline(int count);
 public void onPlayersPlaying(int count);
 public void onPlayersChatting(int count);
}
