/*
 * Runnable that starts the multiplayer game through the activity's startGame on whatever thread
 * runs it.
 */
package com.zallevia.onlinepool.gameview;

final class MpStartTask implements Runnable
{ 
  final GameActMP activity;
  
  MpStartTask(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  { 
    activity.startGame();
  }
}
