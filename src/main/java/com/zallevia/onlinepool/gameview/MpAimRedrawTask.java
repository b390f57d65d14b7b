/*
 * Runnable for the multiplayer activity that redraws its pocket view from the game's billard type,
 * balls and current player as they are when it runs.
 */
package com.zallevia.onlinepool.gameview;

final class MpAimRedrawTask implements Runnable
{ 
  final GameActMP activity;
  
  MpAimRedrawTask(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    // Same refresh as MpFoulRedrawTask, posted when the aim starts.
    activity.pocketView.updatePockets(activity.game.billardType, activity.game.getTable().balls, activity.game.getCurrPlayer()); 
  }
}
