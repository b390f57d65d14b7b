/*
 * Dialog button handler for the profile screen that cancels the dialog it is attached to; onClick
 * does not touch the Profile it holds.
 */
package com.zallevia.mpclient.activity.profile;

import android.content.DialogInterface;

final class ProfileDialogCancelListener implements DialogInterface.OnClickListener
{
    final Profile profile;

    ProfileDialogCancelListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
