/*
 * Touches a dialog, so run it on the UI thread; the fragment's progressDialog must be created
 * before this runs.
 */
package com.zallevia.mpclient.activity.profile;

/**
 * Shows the loading dialog while a replay is requested; ProfileGamesDialogCanceller closes it.
 */
final class ProfileGamesDialogShower implements Runnable
{
    final ProfileGamesFragment fragment;

    ProfileGamesDialogShower(ProfileGamesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        fragment.progressDialog.show();
    }
}
