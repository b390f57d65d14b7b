/*
 * Posted by ConnectDialog so that dismiss runs on the handler's thread.
 */
package com.zallevia.mpclient.activity;

final class DismissDialogTask implements Runnable {
    final ConnectDialog dialog;
    
    DismissDialogTask(ConnectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        dialog.dismiss();
    }
}
