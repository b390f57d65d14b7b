/*
 * Click listener that only finishes the spin activity, leaving the spin view's values as they are.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

final class SpinCloseListener implements View.OnClickListener 
{ 
  final SpinAct activity;
  
  SpinCloseListener(SpinAct spinAct) { activity = spinAct; }
  
  @Override public final void onClick(View v) { activity.finish(); }
}
