/*
 * Runs on ConnectDialog's handler when the server asks for a newer client. It shows a
 * non-cancelable prompt over the dialog's activity. One button opens the store page through
 * UpdateMarketListener, the other just closes the prompt through UpdateCancelListener. Then the
 * connect dialog is cancelled.
 */
package com.zallevia.mpclient.activity;

import android.app.AlertDialog;

import com.zallevia.onlinepool.R;

final class ShowUpdatePromptTask implements Runnable {
    final ConnectDialog dialog;
    
    ShowUpdatePromptTask(ConnectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        // create dialog to ask user
        AlertDialog.Builder builder = new AlertDialog.Builder(((ConnectDialog)dialog).activity);
        builder.setMessage(dialog.context.getResources().getString(R.string.mp_new_version))
               .setCancelable(false)
               .setTitle(dialog.context.getResources().getString(R.string.mp_new_version_title))
               .setPositiveButton(dialog.context.getResources().getString(R.string.btn_alright),
                       new UpdateMarketListener(this))
               .setNegativeButton(dialog.context.getResources().getString(R.string.btn_later),
                    new UpdateCancelListener(this));
        // The cancel below marks the connect dialog dismissed, so a later onLoggedIn neither
        // starts the relayed activity nor calls onReady.
        AlertDialog alert = builder.create();
        alert.show();
        // cancel connect process.
        dialog.cancel();
    }
}
