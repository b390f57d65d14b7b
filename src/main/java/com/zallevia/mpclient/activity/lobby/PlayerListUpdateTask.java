package com.zallevia.mpclient.activity.lobby;

import com.zallevia.mpclient.ChannelSortKey;

final class PlayerListUpdateTask implements Runnable
{
	final LobbyHeaderFragment fragment;
	final ChannelSortKey[] players;
	
	PlayerListUpdateTask(LobbyHeaderFragment fragment, ChannelSortKey[] players)
	{
		this.fragment = fragment;
		this.players = players;
	}
	

	@Override
	public final void run() 
	{
		// labels and ids run parallel to players, so tab i matches players[i].rank.
		String[] labels = new String[players.length];
		long[] ids = new long[players.length];
		for (int i=0;i<players.length;i++)
			labels[i] = players[i].getLabel();
		for (int i=0;i<players.length;i++)
			ids[i] = players[i].rank;
		fragment.retainFragment.setPlayers(players);
		fragment.serverTabs.setTextChoices(labels, labels);
		long currentId = fragment.retainFragment.getCurrentId();
		// Selects the first tab whose rank equals the current id. If none matches, the selection
		// is unchanged.
		for(int i=0;i<ids.length;i++)
		{
			if(ids[i] == currentId)
			{
				fragment.serverTabs.select(i);
				break;
			}
		}
	}
}
