package com.zallevia.mpclient.activity.profile;

final class ProfileCountUpdater implements Runnable
{
    final ProfileInfoFragment fragment;
    final int value;

    ProfileCountUpdater(ProfileInfoFragment fragment, int value)
    {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run()
    {
        // The count is shown as a plain decimal without locale grouping.
        fragment.lastSeenView.setText(""+value);
    }
}
