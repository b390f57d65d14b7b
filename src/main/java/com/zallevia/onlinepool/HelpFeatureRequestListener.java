/*
 * Forwards a preference click to the Help object given at construction, which sends the feature
 * request; the listener holds nothing else and never consumes the click.
 */
package com.zallevia.onlinepool;

import android.preference.Preference;

final class HelpFeatureRequestListener implements Preference.OnPreferenceClickListener{
    final Help help;
    
    HelpFeatureRequestListener(Help help){
        this.help = help;
    }

    /**
     * Delegates to Help.sendFeatureRequest. Returning false leaves the click unconsumed.
     */
    public final boolean onPreferenceClick(Preference preference) {
        help.sendFeatureRequest();
        return false;
    }
}
