/*
 * Later button of the update prompt: closes the prompt and shuts down the server connection of the
 * connect dialog.
 */
package com.zallevia.mpclient.activity;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final ShowUpdatePromptTask task;
    
    UpdateCancelListener(ShowUpdatePromptTask task) {
        this.task = task;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        task.dialog.connection.shutdown();
    }
}
