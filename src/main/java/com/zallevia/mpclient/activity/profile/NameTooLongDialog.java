/*
 * Builds and shows a modal alert saying the chosen name is too long. It has the same structure as
 * the name-taken alert but uses a different message and NameTooLongDialogListener, which only
 * dismisses it. The typed text therefore stays in place for shortening.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.AlertDialog;

import com.zallevia.onlinepool.R;

final class NameTooLongDialog implements Runnable
{
    final NameAct activity;

    NameTooLongDialog(NameAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);

        builder.setMessage(activity.getResources().getString(R.string.name_toolong))
            .setCancelable(false)
            .setTitle(activity.getResources().getString(R.string.set_name_title))
            .setPositiveButton(activity.getResources().getString(R.string.btn_return), new NameTooLongDialogListener(this));

        // Kept on the activity so the created dialog stays reachable after this Runnable returns.
        activity.dialog = builder.create();

        // Not shown on a finishing activity, since its window is going away.
        if (!activity.activity.isFinishing())
            activity.dialog.show();
    }
}
