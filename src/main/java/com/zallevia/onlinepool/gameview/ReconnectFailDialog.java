/*
 * Styled dialog for a failed reconnect. The positive click is ignored. The negative click cancels
 * the dialog, then has the owning task's multiplayer activity leave the game.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class ReconnectFailDialog extends StyledDialog 
{ 
  final MpReconnectFailTask parentTask;
  
  ReconnectFailDialog(MpReconnectFailTask parent, Activity activity, String title, String message) 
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
