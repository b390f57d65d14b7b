/*
 * Creates the Highscore screen's tab fragments on demand: position 0 gives the personal fragment,
 * 1 the online fragment, and any other position null.
 */
package com.zallevia.onlinepool.highscore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zallevia.mpclient.activity.lobby.FragmentChooser;

final class HighscoreTabAdapter extends FragmentChooser
{
	final Highscore activity;

	HighscoreTabAdapter(Highscore activity, FragmentActivity c, String[] tags,
			String prefKey)
	{
		super(c, tags, prefKey);
		this.activity = activity;
	}

	@Override
	public final Fragment createFragment(int position)
	{
		Fragment fragment = null;
		switch(position)
		{
			case 0:
				fragment = new HighscorePersonalFragment();
				break;
			case 1:
				fragment = new HighscoreOnlineFragment();
				break;
		}

		return fragment;
	}
}
