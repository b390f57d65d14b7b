/*
 * Fragment chooser for the full lobby layout with four pages, in the order player list, tournament
 * info, game list and chat; the first two use the same indices as the basic adapter, and an index
 * outside 0–3 yields null.
 */
package com.zallevia.mpclient.activity.lobby;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.chat.ChatFragment;

final class LobbyFullPagerAdapter extends FragmentChooser
{
	final Lobby lobby;
	
	LobbyFullPagerAdapter(Lobby lobby, FragmentActivity activity, String[] tags, String debugName)
	{
		super(activity, tags, debugName);
		this.lobby = lobby;
	}

	@Override
	public final Fragment createFragment(int index)
	{
		ServerFragment result = null;
		switch ( index)
		{
			case 0: result = new PlayerListFragment(); break;
			case 1: result = new TournamentInfoFragment(); break;
			case 2: result = new GameListFragment(); break;
			case 3: result = new ChatFragment(); break;
		}
		return result;
	}
}
