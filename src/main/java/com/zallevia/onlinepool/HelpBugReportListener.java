/*
 * Hooks a preference of the Help screen to its bug-report action; the listener keeps the Help it
 * was made for and does nothing else.
 */
package com.zallevia.onlinepool;

import android.preference.Preference;

final class HelpBugReportListener implements Preference.OnPreferenceClickListener{
    final Help help;
    
    HelpBugReportListener(Help help){
        this.help = help;
    }

    /**
     * Delegates to Help.sendBugReport. Returning false leaves the click unconsumed.
     */
    public final boolean onPreferenceClick(Preference preference) {
        help.sendBugReport();
        return false;
    }
}
