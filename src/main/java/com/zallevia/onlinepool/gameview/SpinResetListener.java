package com.zallevia.onlinepool.gameview;

import android.view.View;

final class SpinResetListener implements View.OnClickListener 
{ 
  final SpinAct activity;
  
  SpinResetListener(SpinAct spinAct) { activity = spinAct; }
  
  /**
   * Zeroes the spin in the spin activity's view before finishing it.
   */
  @Override public final void onClick(View v) { activity.spinView.setSpin(0,0); activity.finish(); }
}
