/*
 * Opens the aim sensitivity screen when its entry is tapped, using the preferences activity as the
 * launching context.
 */
package com.zallevia.onlinepool;

import android.preference.Preference;

final class SensitivityClickListener implements Preference.OnPreferenceClickListener {
	private final Preferences preferences;

	SensitivityClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Sensitivity.start(preferences.activity);
		return false;
	}
}
