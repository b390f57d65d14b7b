/*
 * Supplies the profile screen's pages to the FragmentChooser base: position 0 is the player info
 * page and position 1 the games page for the profile's player id.
 */
package com.zallevia.mpclient.activity.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.FragmentChooser;

final class ProfilePagerAdapter extends FragmentChooser
{
    final Profile profile;

    ProfilePagerAdapter(Profile profile, FragmentActivity activity, String[] titles, String idString)
    {
        super(activity, titles, idString);

        this.profile = profile;
    }

    @Override
    public final Fragment createFragment(final int pos)
    {
        // Typed as ServerFragment so both page types fit one variable; any position other than 0
        // or 1 yields null.
        final ServerFragment result;
        switch(pos)
        {
        case 0:
            result = new ProfileInfoFragment();
            break;
        case 1:
            // The games page receives the player id at construction, while the info page is
            // created without arguments.
            result = new ProfileGamesFragment(profile.playerId);
            break;
        default:
            result = null;
            break;
        }

        return result;
    }
}
