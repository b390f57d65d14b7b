package com.zallevia.onlinepool;

import android.preference.Preference;

final class HelpOptionOneListener implements Preference.OnPreferenceClickListener{
    final Help help;
    
    HelpOptionOneListener(Help help){
        this.help = help;
    }

    /**
     * Delegates to Help.access$100. Returning false leaves the click unconsumed.
     */
    public final boolean onPreferenceClick(Preference preference) {
        Help.access$100(help);
        return false;
    }
}
