/*
 * Runnable that dismisses the games fragment's progress dialog, so the dismissal can be posted as
 * a task.
 */
package com.zallevia.mpclient.activity.profile;

final class ProfileGamesDialogCanceller implements Runnable
{
    final ProfileGamesFragment fragment;

    ProfileGamesDialogCanceller(ProfileGamesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        fragment.progressDialog.cancel();
    }
}
