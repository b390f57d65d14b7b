/*
 * Handles the two-item game menu: index 0 opens the profile of playerId, index 1 asks the server
 * to spectate, and any other index is ignored.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.DialogInterface;

import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.callbacks.MPServer;

final class GameMenuClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final long playerId;
	final MPServer client;
	final long opponentId;
	
	GameMenuClickListener(Activity a, long pId, MPServer c, long oId) {
		activity = a;
		playerId = pId;
		client = c;
		opponentId = oId;
	}
	
	public void onClick(DialogInterface dialog, int which) {
        switch(which){
        case 0:
            // Profile
            Profile.open(activity,playerId);
        break;
        case 1:
            // Spectate game
            client.spectateGame(opponentId);
        break;
        default:
        break;
        }
    }
}
