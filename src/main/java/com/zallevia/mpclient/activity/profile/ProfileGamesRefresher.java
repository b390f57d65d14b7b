/*
 * Runnable that invalidates the games fragment's chart, so the view redraws with its current data
 * on the next draw pass.
 */
package com.zallevia.mpclient.activity.profile;

final class ProfileGamesRefresher implements Runnable
{
    final ProfileGamesFragment fragment;

    ProfileGamesRefresher(ProfileGamesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        fragment.chart.invalidate();
    }
}
