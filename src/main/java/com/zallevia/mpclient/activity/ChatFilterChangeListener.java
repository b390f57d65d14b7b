/*
 * Pushes the profanity-filter checkbox to the live chat of the connected server as soon as it is
 * toggled.
 */
package com.zallevia.mpclient.activity;

import android.preference.Preference;

import com.zallevia.mpclient.callbacks.MPServer;

final class ChatFilterChangeListener implements Preference.OnPreferenceChangeListener {
    final Preferences preferences;
    
    ChatFilterChangeListener(Preferences preferences) {
        this.preferences = preferences;
    }
    
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        MPServer server = preferences.context.getConnectedServer();
        // With no connected server, only the stored preference changes.
        if (server != null) {
            server.getChatManager().setFilterEnabled((Boolean)newValue);
        }
        // True lets the checkbox save the new value.
        return true;
    }
}
