/*
 * Reloads the personal highscores whenever the type dropdown reports a selection, whichever
 * position was chosen.
 */
package com.zallevia.onlinepool.highscore;

import com.zallevia.menu.DropdownButton;
import com.zallevia.menu.DropdownListener;

final class ReloadOnChangeListener implements DropdownListener
{
	final HighscorePersonalFragment fragment;

	ReloadOnChangeListener(HighscorePersonalFragment highscorePersonalFragment)
	{
		fragment = highscorePersonalFragment;
	}

	@Override
	public final void onItemSelected(DropdownButton dropdown,
			int position)
	{
		fragment.reloadScores();
	}
}
