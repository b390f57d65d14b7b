/*
 * Writes a rating captured at construction into the profile's ratingView when run, e.g. 1850
 * becomes the text "1850"; run it on the UI thread.
 */
package com.zallevia.mpclient.activity.profile;

final class ProfileRatingUpdater implements Runnable
{
    final ProfileInfoFragment fragment;
    final int rating;

    ProfileRatingUpdater(ProfileInfoFragment fragment, int rating)
    {
        this.fragment = fragment;
        this.rating = rating;
    }

    @Override
    public final void run()
    {
        // The rating is shown as a plain decimal without locale grouping.
        fragment.ratingView.setText(""+rating);
    }
}
