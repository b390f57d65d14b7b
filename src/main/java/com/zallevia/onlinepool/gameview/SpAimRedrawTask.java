/*
 * Runnable for the single-player activity with the same body as SpFoulRedrawTask: it redraws the
 * pocket view from the game's billard type, table balls and current player, read at run time.
 */
package com.zallevia.onlinepool.gameview;

//================================================================================================
final class SpAimRedrawTask implements Runnable
//================================================================================================
{ 
  final GameActSP activity;
  
  SpAimRedrawTask(GameActSP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    // Same refresh as SpFoulRedrawTask, posted when the aim starts.
    activity.pocketView.updatePockets(activity.game.billardType, activity.game.getTable().balls, activity.game.getCurrPlayer()); 
  }
}
