/*
 * Runnable that shows "Player 1" as the top message when the current player is the same object as
 * player 1, and "Player 2" for any other player.
 */
package com.zallevia.onlinepool.gameview;

final class SpTurnLabelTask implements Runnable
{    
  final GameActSP activity;
  
  SpTurnLabelTask(GameActSP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    if (activity.game.getCurrPlayer() == activity.game.getPlayer1())
    {
      activity.showTopMessage("Player 1");
    }
    else
    {
      activity.showTopMessage("Player 2");
    }
  }
}
