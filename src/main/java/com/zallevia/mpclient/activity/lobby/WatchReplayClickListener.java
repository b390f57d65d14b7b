/*
 * Click handler that asks the server to spectate this entry's game by its id.
 */
package com.zallevia.mpclient.activity.lobby;

import android.view.View;

import com.zallevia.mpclient.activity.MPContext;
import com.zallevia.mpclient.callbacks.MPServer;

final class WatchReplayClickListener implements View.OnClickListener {
	final GameListEntry entry;
	final MPContext mp;
	WatchReplayClickListener(GameListEntry e, MPContext m) { entry=e; mp=m; }
	
	public final void onClick(View v) {
        MPServer server = mp.getServer();
        // When the context has no server, the tap is ignored.
        if (server != null) {
        	server.spectateGame(entry.game.getId());
        }		
    }
}
