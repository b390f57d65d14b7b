/*
 * Click handler for the player long-click menu: it maps the tapped position back to the
 * PlayerLongclickItem array the menu was built from, then acts for that player by opening the
 * profile, changing the buddy or ignore lists on the server, or opening a private chat.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.callbacks.MPServer;

final class PlayerLongclickListener implements DialogInterface.OnClickListener
{
	final PlayerItem.PlayerLongclickItem[] items;
	final Activity activity;
	final long playerId;
	final MPServer server;
	
	PlayerLongclickListener(PlayerItem.PlayerLongclickItem[] items, Activity activity, long playerId, MPServer server)
	{
		this.items = items;
		this.activity = activity;
		this.playerId = playerId;
		this.server = server;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// which must be a valid index into items, as the menu labels were built from this same
		// array.
		PlayerItem.PlayerLongclickItem plci = items[ which];
		switch ( plci)
		{
			case PROFILE: Profile.open( activity, playerId); break;
			case BUDDY_ADD: server.addBuddy(playerId); break;
			case BUDDY_REMOVE: server.removeBuddy( playerId); break;
			case IGNORE: server.addIgnored( playerId); break;
			case CHAT_PRIVATE: 
				// A private channel is opened only for other players; choosing one's own id shows
				// a toast instead.
				if ( playerId != server.getGuid())
				{
					server.getChatManager().openPrivateChannel(server,playerId);
				}
				else
				{
					Toast.makeText(activity, "You can not chat with yourself!", Toast.LENGTH_LONG).show();
				}
				break; 
		}
	}
}
