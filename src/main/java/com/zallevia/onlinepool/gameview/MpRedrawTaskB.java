package com.zallevia.onlinepool.gameview;

final class MpRedrawTaskB implements Runnable
{ 
  final GameActMP activity;
  
  MpRedrawTaskB(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    // Same refresh as MpRedrawTaskA, as a separate Runnable.
    activity.pocketView.updatePockets(activity.game.billardType, activity.game.getTable().balls, activity.game.getCurrPlayer()); 
  }
}
