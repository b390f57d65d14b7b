/*
 * Runnable that, when run, cancels the reconnect dialog of the multiplayer activity it holds.
 */
package com.zallevia.onlinepool.gameview;

final class MpCancelTask implements Runnable 
{
  final GameActMP activity;
  
  MpCancelTask(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    activity.reconnectDialog.cancel();
  }
}
