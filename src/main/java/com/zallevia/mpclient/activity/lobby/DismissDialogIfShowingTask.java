package com.zallevia.mpclient.activity.lobby;

final class DismissDialogIfShowingTask implements Runnable {
    final PlayerListFragment m;
    
    DismissDialogIfShowingTask(PlayerListFragment pl) {m=pl;}
    
    @Override
    public final void run() {
        // Acts only on a dialog that exists and is currently showing.
        if (m.challengeDialog != null && m.challengeDialog.isShowing()) {
            m.challengeDialog.dismiss();
        }
    }
}
