/*
 * Runnable that puts the multiplayer activity into a waiting state when a player's connection
 * drops. It shows a bottom message naming the lost player, then disables shooting, the turn and
 * table touches.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.game.Player;
import com.zallevia.helpers.Logger;

final class MpPlayerLostTask implements Runnable
{   
  final GameActMP activity;
  
  MpPlayerLostTask(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {  
    // The game's last event time holds the lost player's id, stored by PoolContext.onConnectionLost.
    Player player = activity.game.getPlayerById(activity.game.getLastEventTime());
    // An id that matches no player is only logged, and the UI is left unchanged.
    if (player != null)
    {
      activity.showBottomMessage("Waiting for "+player.mName+" to reconnect...");
      activity.updateShootState(false, activity.game.getTable().status);
      activity.setTurnEnabled(false);
      activity.tableView.setTouchEnabled(false);
    }
    else Logger.log("GameActMP: unknown player lost con");
  }
}
