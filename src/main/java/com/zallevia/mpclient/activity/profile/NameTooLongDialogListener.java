/*
 * Return-button handler for the too-long alert. Unlike the name-taken handler, it only cancels the
 * dialog and keeps the typed name so it can be shortened.
 */
package com.zallevia.mpclient.activity.profile;

import android.content.DialogInterface;

final class NameTooLongDialogListener implements DialogInterface.OnClickListener
{
    final NameTooLongDialog parent;

    NameTooLongDialogListener(NameTooLongDialog parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
