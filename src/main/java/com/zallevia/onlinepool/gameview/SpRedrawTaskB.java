package com.zallevia.onlinepool.gameview;

// RedrawTask B
//================================================================================================
final class SpRedrawTaskB implements Runnable
//================================================================================================
{ 
  final GameActSP activity;
  
  SpRedrawTaskB(GameActSP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    // Same refresh as SpRedrawTaskA, kept as its own Runnable class for separate posting.
    activity.pocketView.updatePockets(activity.game.billardType, activity.game.getTable().balls, activity.game.getCurrPlayer()); 
  }
}
