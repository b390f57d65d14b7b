/*
 * Runnable that builds a reconnect-failed dialog from string resources and labels its negative
 * button with the return text. The dialog's negative click leaves the game.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.onlinepool.R;

final class MpReconnectFailTask implements Runnable 
{ 
  final GameActMP activity;
  
  MpReconnectFailTask(GameActMP ga)
  {
    activity = ga;
  }

  @Override
  public final void run()
  {
    StyledDialog dialog = new ReconnectFailDialog(this, activity.activity, activity.getResources().getString(R.string.reconnect_fail_title), 
        activity.getResources().getString(R.string.reconnect_fail));
    
    dialog.setNegativeText(activity.getResources().getString(R.string.btn_return));
    // The dialog is not shown once the host activity is finishing, since its window is going away.
    if (!activity.activity.isFinishing()) dialog.show();
  }
}
