/*
 * Carries a downloaded avatar bitmap with the player id it was requested for, and applies it to
 * the info fragment's image view when run.
 */
package com.zallevia.mpclient.activity.profile;

import android.graphics.Bitmap;

final class ProfileAvatarUpdater implements Runnable
{
    final ProfileInfoFragment fragment;
    /**
     * Checked against fragment.playerId at run time. For example, a bitmap requested for player 5
     * is dropped if the fragment has since moved to player 7.
     */
    final long requestId;
    final Bitmap avatar;

    ProfileAvatarUpdater(ProfileInfoFragment fragment, long requestId, Bitmap avatar)
    {
        this.fragment = fragment;
        this.requestId = requestId;
        this.avatar = avatar;
    }

    @Override
    public final void run()
    {
        // only apply if the fragment still shows the requested player
        if (requestId == fragment.playerId)
            fragment.avatarView.setImageBitmap(avatar);
    }
}
