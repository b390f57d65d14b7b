/*
 * Opens the Help activity from the preferences screen through an explicit intent, and returning
 * true reports the click as handled.
 */
package com.zallevia.onlinepool;

import android.content.Intent;
import android.preference.Preference;

final class HelpClickListener implements
		Preference.OnPreferenceClickListener {
	final Preferences preferences;

	HelpClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(preferences.activity,
				Help.class);
		preferences.startActivity(intent);
		return true;
	}
}
