/*
 * Opens a fixed website when a preference is clicked: it builds a view intent for the URL, wraps
 * it in a chooser titled "Website" and starts it from Help's context.
 */
package com.zallevia.onlinepool;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class HelpWebsiteListener implements Preference.OnPreferenceClickListener{
    final Help help;
    
    HelpWebsiteListener(Help help){
        this.help = help;
    }

    /**
     * Opens the website in a chooser, started from Help's application context like its mails.
     * Returning false leaves the click unconsumed.
     */
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.pool.example"));
        intent = Intent.createChooser(intent, "Website");
        // The flag lets startActivity run from a context that is not an Activity, which Android
        // otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        help.context.startActivity(intent);
        return false;
    }
}
