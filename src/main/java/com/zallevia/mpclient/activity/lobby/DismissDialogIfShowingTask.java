/*
 * Runnable that dismisses the fragment's challenge dialog, but only when that dialog exists and is
 * currently showing; otherwise it does nothing.
 */
package com.zallevia.mpclient.activity.lobby;

final class DismissDialogIfShowingTask implements Runnable {
    final PlayerListFragment fragment;
    
    DismissDialogIfShowingTask(PlayerListFragment pl) {fragment=pl;}
    
    @Override
    public final void run() {
        if (fragment.challengeDialog != null && fragment.challengeDialog.isShowing()) {
            fragment.challengeDialog.dismiss();
        }
    }
}
