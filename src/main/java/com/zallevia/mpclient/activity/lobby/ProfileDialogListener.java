/*
 * Handles a pick in a three-item dialog about a game between two players. Item 0 opens the first
 * player's profile, item 1 opens the second's, and item 2 asks the server to spectate the game by
 * its id. Any other index, such as a negative button code, returns without action.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.DialogInterface;

import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.callbacks.MPServer;

final class ProfileDialogListener implements DialogInterface.OnClickListener {
	final long profileIdFirst, profileIdSecond;
	final long gameId;
	final MPServer server;
	final Activity activity;

	ProfileDialogListener(Activity activity, long profileIdFirst, long profileIdSecond, MPServer server,
			long gameId) {
		this.activity = activity;
		this.profileIdFirst = profileIdFirst;
		this.profileIdSecond = profileIdSecond;
		this.server = server;
		this.gameId = gameId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		switch (item) {
		case 0:
			Profile.open(activity, profileIdFirst);
			break;
		case 1:
			Profile.open(activity, profileIdSecond);
			break;
		case 2:
			server.spectateGame(gameId);
			break;
		default:
			return;
		}

	}
}
