/*
 * Sets a bitmap as the avatar of one player row when run; HighscoreOnlineFragment.onBitmapUpdated
 * posts it through the fragment's handler.
 */
package com.zallevia.onlinepool.highscore;

import android.graphics.Bitmap;

import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class SetPlayerBitmapRunnable implements Runnable
{
	final HighscoreOnlineFragment fragment;
	final PlayerItem item;
	final Bitmap bitmap;

	SetPlayerBitmapRunnable(HighscoreOnlineFragment activity, PlayerItem item,
			Bitmap bitmap)
	{
		fragment = activity;
		this.item = item;
		this.bitmap = bitmap;
	}

	@Override
	public final void run()
	{
		item.setAvatar(bitmap);
	}
}
