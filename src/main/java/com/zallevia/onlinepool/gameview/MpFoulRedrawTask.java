/*
 * Runnable that redraws the multiplayer pocket view, reading the game state only when it runs, so
 * it shows the turn after the foul.
 */
package com.zallevia.onlinepool.gameview;

final class MpFoulRedrawTask implements Runnable
{
  final GameActMP activity;
  
  MpFoulRedrawTask(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    // Refreshes the pocket view from the billard type, the balls and the current player.
    activity.pocketView.updatePockets(activity.game.billardType, activity.game.getTable().balls, activity.game.getCurrPlayer()); 
  }
}
