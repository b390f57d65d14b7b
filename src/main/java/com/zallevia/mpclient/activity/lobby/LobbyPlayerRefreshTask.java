package com.zallevia.mpclient.activity.lobby;

final class LobbyPlayerRefreshTask implements Runnable
{
	final Lobby lobby;
	
	LobbyPlayerRefreshTask(Lobby lobby)
	{
		this.lobby = lobby;
	}

	@Override
	public final void run()
	{
		// Leaves all rooms and detaches the adapter of the player list.
		lobby.playerListFragment.clearList();
		// The lobby, registered after its player list, takes the start before the list hears it.
		new DismissDialogIfShowingTask(lobby.playerListFragment).run();
	}
}
