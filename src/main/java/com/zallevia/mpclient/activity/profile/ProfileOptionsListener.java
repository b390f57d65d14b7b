/*
 * Handles a tap in the profile options list. Item 0 opens NameAct with the current name, item 1
 * opens the text-input screen prefilled with the current description, and item 2 shows the terms
 * dialog.
 */
package com.zallevia.mpclient.activity.profile;

import android.content.DialogInterface;

import com.zallevia.mpclient.activity.TextInputAct;

final class ProfileOptionsListener implements DialogInterface.OnClickListener
{
    final Profile profile;

    ProfileOptionsListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface options, int which)
    {
        switch(which)
        {
        case 0:
            NameAct.start(profile.activity, profile.server.getPlayerName());
            break;
        case 1:
            TextInputAct.start(profile.activity, 3, profile.infoFragment.getDescription());
            break;
        case 2:
            profile.termsDialog.show();
            break;
        }

        // Runs for every index, including ones without a case, so the options list closes after
        // any tap.
        options.cancel();
    }
}
