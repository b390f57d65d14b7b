/*
 * Return-button handler for the name-taken alert. It dismisses the alert and empties the name
 * field, so the user types a different name from scratch.
 */
package com.zallevia.mpclient.activity.profile;

import android.content.DialogInterface;

final class NameExistingDialogListener implements DialogInterface.OnClickListener
{
    final NameExistingDialog parent;

    NameExistingDialogListener(NameExistingDialog parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        parent.activity.nameEdit.setText("");
    }
}
