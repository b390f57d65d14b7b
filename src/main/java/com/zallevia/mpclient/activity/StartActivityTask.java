/*
 * Posted by ConnectDialog.onLoggedIn, only when its intent is non-null and the client is current,
 * to start that intent.
 */
package com.zallevia.mpclient.activity;

final class StartActivityTask implements Runnable {
    final ConnectDialog dialog;
    
    StartActivityTask(ConnectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        ((ConnectDialog)dialog).activity.startActivity(dialog.intent);
    }
}
