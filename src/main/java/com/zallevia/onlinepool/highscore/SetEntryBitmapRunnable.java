/*
 * Sets a bitmap as the avatar of one game row when run; HighscoreOnlineFragment.onBitmapUpdated
 * posts it through its handler.
 */
package com.zallevia.onlinepool.highscore;

import android.graphics.Bitmap;

import com.zallevia.mpclient.activity.lobby.GameListEntry;

final class SetEntryBitmapRunnable implements Runnable
{
	final HighscoreOnlineFragment fragment;
	final GameListEntry entry;
	final Bitmap bitmap;

	SetEntryBitmapRunnable(HighscoreOnlineFragment activity, GameListEntry entry,
			Bitmap bitmap)
	{
		fragment = activity;
		this.entry = entry;
		this.bitmap = bitmap;
	}

	@Override
	public final void run()
	{
		entry.setAvatar(bitmap);
	}
}
