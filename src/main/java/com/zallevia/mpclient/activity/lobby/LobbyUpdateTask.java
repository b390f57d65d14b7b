/*
 * Runnable that highlights the lobby header's button for the lobby's pm icon.
 */
package com.zallevia.mpclient.activity.lobby;

final class LobbyUpdateTask implements Runnable
{
	final Lobby lobby;
	
	LobbyUpdateTask(Lobby lobby)
	{
		this.lobby = lobby;
	}

	@Override
	public final void run()
	{
		lobby.headerFragment.highlightButton(lobby.pmIcon);
	}
}
