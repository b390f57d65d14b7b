/*
 * Opens the server's account page for this device in a browser when the preference is clicked. The
 * stored account key is appended as a query value, and a chooser lists the apps that can view the
 * page.
 */
package com.zallevia.mpclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class AccountLinkClickListener implements Preference.OnPreferenceClickListener {
    final Preferences preferences;
    
    AccountLinkClickListener(Preferences preferences) {
        this.preferences = preferences;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // For browser access to the account settings
        final String ACCOUNT_LINK = "https://mpserver.example/account.php?key=";
        
        // Try to open the link in the default browser.
        Uri uri = Uri.parse(ACCOUNT_LINK + preferences.context.getAccountKey());
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The current time makes this intent's extras differ from those of the previous one.
        browserIntent.putExtra("unique_data", System.currentTimeMillis());
        Intent chooserIntent = Intent.createChooser(browserIntent, "Account settings");
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        preferences.startActivity(chooserIntent);
        // False reports the click as not consumed by this listener.
        return false;
    }
}
