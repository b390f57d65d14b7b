/*
 * Broadcast receiver tied to one GameAct that reacts to two actions. A spin-set broadcast passes
 * its fx and fy extras to the activity's spin view. A device shutdown broadcast unlocks the
 * battery achievement through the activity's pool context and handler.
 */
package com.zallevia.onlinepool.gameview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallevia.onlinepool.Achievements;
import com.zallevia.onlinepool.Achievements.Achiev;

final class GameActReceiver extends BroadcastReceiver
{
  final GameAct gameAct;
  
  GameActReceiver(GameAct gameAct)
  {
    this.gameAct = gameAct;
  }

  @Override
  public final void onReceive(Context context, Intent intent) 
  {
    String action = intent.getAction();
    
    if (action.equals("com.zallevia.onlinepool.SPIN_SET"))
    {
      // A missing extra reads as 0.0, so an empty spin-set intent sets zero spin.
      float fx = intent.getFloatExtra("fx", 0.0f);
      float fy = intent.getFloatExtra("fy", 0.0f);
      gameAct.spinView.setSpin(fx,fy); 
    }
    
    if (action.equals(Intent.ACTION_SHUTDOWN))
    {
      Achievements.unlockAchievement(gameAct.poolContext, Achiev.GAME_BATTERY, gameAct.handler);
    } 
  }
}
