/*
 * Passes each change of the profanity filter checkbox to the chat manager of the current online
 * client.
 */
package com.zallevia.onlinepool;

import android.preference.Preference;

import com.zallevia.listeners.OnlineGameClient;

final class ChatFilterChangeListener implements
		Preference.OnPreferenceChangeListener {
	private final Preferences preferences;

	ChatFilterChangeListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		OnlineGameClient onlineGameClient = (OnlineGameClient) preferences.poolContext
				.getClient();
		// With no client, the chat manager is left alone, but returning true still lets the
		// checkbox keep its new value.
		if (onlineGameClient != null) {
			onlineGameClient.getChatManager().setFilterEnabled(
					((Boolean) newValue).booleanValue());
		}
		return true;
	}
}
