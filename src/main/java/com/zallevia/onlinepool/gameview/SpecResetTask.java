/*
 * Runnable that first clears the spectator activity's messages, then resets its state through the
 * static resetState.
 */
package com.zallevia.onlinepool.gameview;

final class SpecResetTask implements Runnable 
{ 
  final GameActSPEC activity;
  
  SpecResetTask(GameActSPEC act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {  
    activity.clearMessages(); 
    GameActSPEC.resetState(activity);
  }
}
