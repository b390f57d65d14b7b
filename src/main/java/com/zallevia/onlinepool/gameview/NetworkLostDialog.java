/*
 * Styled dialog for a lost network connection while spectating. The positive click does nothing.
 * The negative click cancels the dialog, then makes the owning task's spectator activity leave the
 * game.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class NetworkLostDialog extends StyledDialog 
{ 
  final SpecNetworkLostTask parentTask;
  
  NetworkLostDialog(SpecNetworkLostTask parent, Activity activity, String title, String message) 
  {
    super(activity, title, message);
    parentTask = parent;
  }

  @Override
  public final void onPositiveClick()
  {
  }

  @Override
  public final void onNegativeClick()
  {
    this.cancel();
    parentTask.activity.leaveGame();
  }
}
