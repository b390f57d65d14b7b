/*
 * Opens the account page on the multiplayer server when the Account settings entry is tapped. The
 * page address carries the account key from the application context as a query parameter.
 */
package com.zallevia.onlinepool;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class AccountSettingsClickListener implements Preference.OnPreferenceClickListener {
	private final Preferences preferences;

	AccountSettingsClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Uri intentData = Uri.parse("https://mpserver.example/account.php?key="
				+ preferences.poolContext.getAccountKey());
		Intent intent = new Intent(Intent.ACTION_VIEW, intentData);
		// Stamps the intent with the current time in milliseconds, so each launch carries a
		// different extra value.
		intent.putExtra("unique_data", System.currentTimeMillis());
		Intent chooser = Intent.createChooser(intent, "Account settings");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		preferences.startActivity(chooser);
		return false;
	}
}
