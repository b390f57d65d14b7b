/*
 * Update button of the update prompt: opens this app's store page through a chooser started from
 * the connect dialog's activity, then closes the prompt and shuts down the connection.
 */
package com.zallevia.mpclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateMarketListener implements DialogInterface.OnClickListener {
    final ShowUpdatePromptTask task;
    
    UpdateMarketListener(ShowUpdatePromptTask task) {
        this.task = task;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // try to open google play
        Uri uri = Uri.parse("market://details?id=" + task.dialog.context.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        marketIntent.putExtra("unique_data", System.currentTimeMillis());
        Intent chooserIntent = Intent.createChooser(marketIntent, "Update available");
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((ConnectDialog)task.dialog).activity.startActivity(chooserIntent);
        dialog.dismiss();
        // and stop connection process
        task.dialog.connection.shutdown();
    }
}
