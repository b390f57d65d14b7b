/*
 * Runnable that builds the network-lost dialog for the spectator activity from string resources
 * and gives its negative button the return label. It shows the dialog only while the activity is
 * not finishing. The dialog's negative click leaves the game.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.onlinepool.R;

final class SpecNetworkLostTask implements Runnable 
{ 
  final GameActSPEC activity;
  
  SpecNetworkLostTask(GameActSPEC act) 
  { 
    activity = act; 
  }
  
  @Override
  public final void run()
  {
    StyledDialog dialog = new NetworkLostDialog(this, activity.activity, activity.getResources().getString(R.string.diag_network_lost_title), 
        activity.getResources().getString(R.string.diag_network_lost));
    
    dialog.setNegativeText(activity.getResources().getString(R.string.btn_return));
    if (!activity.activity.isFinishing()) dialog.show();
  }
}
