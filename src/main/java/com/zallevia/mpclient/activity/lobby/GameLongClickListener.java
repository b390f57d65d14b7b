/*
 * Long-press handler for a tournament game row that opens the player menu with both players' ids
 * and names and the game id.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.view.View;

import com.zallevia.mpclient.callbacks.MPServer;

final class GameLongClickListener implements View.OnLongClickListener {
	final GameListEntry entry;
	final Activity act;
	final MPServer client;
	
	GameLongClickListener(GameListEntry e, Activity a, MPServer c) {
		entry = e;
		act = a;
		client = c;
	}
	public final boolean onLongClick(View v) {
		GameListEntry.showPlayerMenu(act, entry.game.mPlayer1.mPlayerId, entry.game.mPlayer2.mPlayerId, entry.game.mPlayer1.mPlayerName, entry.game.mPlayer2.mPlayerName, entry.id, client);
		// Returning true consumes the long press.
		return true;
	}
}
