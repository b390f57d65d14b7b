/*
 * Builds and shows a modal alert saying the chosen name is already taken. Its Return button is
 * wired to NameExistingDialogListener, which also empties the name field. As a Runnable, it can be
 * handed to whatever code detects the clash.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.AlertDialog;

import com.zallevia.onlinepool.R;

final class NameExistingDialog implements Runnable
{
    final NameAct activity;

    NameExistingDialog(NameAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);

        builder.setMessage(activity.getResources().getString(R.string.name_existing))
            .setCancelable(false)
            .setTitle(activity.getResources().getString(R.string.set_name_title))
            .setPositiveButton(activity.getResources().getString(R.string.btn_return), new NameExistingDialogListener(this));

        // Stored on the activity, so the dialog outlives this Runnable and stays reachable from
        // NameAct.
        activity.dialog = builder.create();

        // Skipped while the host is finishing, because showing a dialog on a closing activity's
        // window fails.
        if (!activity.activity.isFinishing())
            activity.dialog.show();
    }
}
