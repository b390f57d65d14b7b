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
    // The id passed to the lookup is the game's last event time.
    Player player = activity.game.getPlayerById(activity.game.getLastEventTime());
    // For an unknown player the loss is only logged, and input stays as it was.
    if (player != null)
    {
      activity.showBottomMessage("Waiting for "+player.mName+" to reconnect...");
      // Shooting, turn and table touch are all switched off while waiting.
      activity.updateShootState(false, activity.game.getTable().status);
      activity.setTurnEnabled(false);
      activity.tableView.setTouchEnabled(false);
    }
    else Logger.log("GameActMP: unknown player lost con");
  }
}
