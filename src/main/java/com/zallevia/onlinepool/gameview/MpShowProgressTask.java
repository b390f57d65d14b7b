/*
 * Runnable that makes the multiplayer activity's seconds text visible again, undoing
 * MpHideProgressTask.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

final class MpShowProgressTask implements Runnable 
{ 
  final GameActMP activity;
  
  MpShowProgressTask(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run() 
  {
    activity.secondsText.setVisibility(View.VISIBLE);
  }
}
