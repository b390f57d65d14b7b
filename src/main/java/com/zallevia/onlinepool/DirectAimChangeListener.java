/*
 * Keeps the aim sensitivity entry in step with the direct aiming checkbox. Turning direct aiming
 * on greys sensitivity out; for example, newValue true leads to setEnabled(false).
 */
package com.zallevia.onlinepool;

import android.preference.Preference;

final class DirectAimChangeListener implements
		Preference.OnPreferenceChangeListener {
	private final Preferences preferences;
	private final Preference aimPreference;

	DirectAimChangeListener(Preferences preferences,
			Preference aimPreference) {
		this.preferences = preferences;
		this.aimPreference = aimPreference;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		aimPreference.setEnabled(!((Boolean) newValue)
				.booleanValue());
		return true;
	}
}
