/*
 * Runnable that hides the multiplayer activity's seconds text with GONE, so it also stops taking
 * layout space.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

final class MpHideProgressTask implements Runnable 
{ 
  final GameActMP activity;
  
  MpHideProgressTask(GameActMP act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run() 
  {
    activity.secondsText.setVisibility(View.GONE);
  }
}
