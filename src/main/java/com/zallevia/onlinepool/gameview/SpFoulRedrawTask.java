/*
 * Runnable holding a GameActSP whose run redraws that activity's pocket view. It reads the game's
 * billard type, table balls and current player only when it runs, so posting it later still shows
 * the latest state.
 */
package com.zallevia.onlinepool.gameview;

//================================================================================================
final class SpFoulRedrawTask implements Runnable
//================================================================================================
{ 
  final GameActSP activity;
  
  SpFoulRedrawTask(GameActSP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    // Refreshes the pocket view from the billard type, the balls and the current player, for the
    // single-player activity.
    activity.pocketView.updatePockets(activity.game.billardType, activity.game.getTable().balls, activity.game.getCurrPlayer()); 
  }
  
}
