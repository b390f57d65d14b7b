/*
 * Starts the tutorial from the preferences screen, passing the fixed int array {1, 2, 3}, and
 * reports the click as handled.
 */
package com.zallevia.onlinepool;

import android.preference.Preference;

import com.zallevia.onlinepool.tutorial.Tutorial;

final class TutorialClickListener implements
		Preference.OnPreferenceClickListener {
	final Preferences preferences;

	TutorialClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Tutorial.start(preferences.activity,
				new int[] { 1, 2, 3 });
		return true;
	}
}
