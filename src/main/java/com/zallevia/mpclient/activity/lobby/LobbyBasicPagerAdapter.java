/*
 * Fragment chooser for the reduced lobby layout with two pages: index 0 builds the player list and
 * index 1 the tournament info, and any other index yields null.
 */
package com.zallevia.mpclient.activity.lobby;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zallevia.mpclient.activity.ServerFragment;

final class LobbyBasicPagerAdapter extends FragmentChooser
{
	final Lobby lobby;
	
	LobbyBasicPagerAdapter(Lobby lobby, FragmentActivity activity, String[] tags, String debugName)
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
		}
		return result;
	}
}
