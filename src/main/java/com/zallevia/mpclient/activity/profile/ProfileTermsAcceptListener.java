/*
 * Runs when the user accepts the picture terms: it opens the system picker over the device's image
 * collection, and the chosen image's content URI comes back in the result intent's data.
 */
package com.zallevia.mpclient.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Positive button of the picture terms: picks an image from the device, which Profile receives as
 * request code 2.
 */
final class ProfileTermsAcceptListener implements DialogInterface.OnClickListener
{
    final Profile profile;

    ProfileTermsAcceptListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Closed before the picker starts, so the terms dialog is gone when the user returns.
        dialog.dismiss();
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        profile.startActivityForResult(pick, 2);
    }
}
