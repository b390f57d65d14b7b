/*
 * Runnable that sets the profile activity's header title to a received text. It does so only while
 * the info fragment still shows the player id the text was requested for, so replies for an
 * earlier player are dropped.
 */
package com.zallevia.mpclient.activity.profile;

final class ProfileTextUpdater implements Runnable
{
    final ProfileInfoFragment fragment;
    final long requestId;
    final String text;

    ProfileTextUpdater(ProfileInfoFragment fragment, long requestId, String text)
    {
        this.fragment = fragment;
        this.requestId = requestId;
        this.text = text;
    }

    @Override
    public final void run()
    {
        if (requestId == fragment.playerId)
            fragment.profileActivity.setHeaderTitle(text);
    }
}
