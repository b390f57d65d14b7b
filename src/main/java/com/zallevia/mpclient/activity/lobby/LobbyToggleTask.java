/*
 * Runnable that switches the lobby to its online tab while the lobby is resumed, and otherwise
 * only asks for a refresh.
 */
package com.zallevia.mpclient.activity.lobby;

final class LobbyToggleTask implements Runnable
{
	final Lobby lobby;
	
	LobbyToggleTask(Lobby lobby)
	{
		this.lobby = lobby;
	}

	@Override
	public final void run()
	{
		if ( lobby.resumed)
		{
			lobby.showOnlineTab();
		}
		else
		{
			lobby.requestRefresh();
		}
	}
}
