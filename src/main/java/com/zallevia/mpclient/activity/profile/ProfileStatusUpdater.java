package com.zallevia.mpclient.activity.profile;

import com.zallevia.mpclient.Enums;

/**
 * Runnable that writes a player status into the info fragment's status view, using the enum
 * value's toString as the text. Unlike the avatar and text updaters, it does no player-id check.
 */
final class ProfileStatusUpdater implements Runnable
{
    final ProfileInfoFragment fragment;
    final Enums.PlayerStatus status;

    ProfileStatusUpdater(ProfileInfoFragment fragment, Enums.PlayerStatus status)
    {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public final void run()
    {
        fragment.statusView.setText(status.toString());
    }
}
