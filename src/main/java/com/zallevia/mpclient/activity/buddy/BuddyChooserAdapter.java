/*
 * Creates the buddy-screen pages on demand: page 0 is BuddyListFragment and page 1 is
 * IgnoreListFragment, matching fragNames and the tab order in Buddies, which passes itself as both
 * owner and activity.
 */
package com.zallevia.mpclient.activity.buddy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.FragmentChooser;

final class BuddyChooserAdapter extends FragmentChooser {
    final Buddies buddies;
    
    BuddyChooserAdapter(Buddies b, FragmentActivity activity, 
            String[] fragNames, String chooserName) {
        // fragNames and chooserName go to FragmentChooser unchanged.
        super(activity, fragNames, chooserName);
        buddies = b;
    }
    
    @Override
    public final Fragment createFragment(int pageNr) {
        ServerFragment fragment = null;
        switch (pageNr) {
            case 0:
                fragment = new BuddyListFragment();
                break;
            case 1:
                fragment = new IgnoreListFragment();
                break;
        }
        // Any other page number returns null.
        return fragment;
    }
}
