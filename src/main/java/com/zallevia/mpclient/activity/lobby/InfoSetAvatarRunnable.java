/*
 * Puts a bitmap captured at construction into the info fragment's avatar view when run, so a
 * Handler can apply it later.
 */
package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;

final class InfoSetAvatarRunnable implements Runnable {
	final Bitmap bitmap;
	final InfoFragment fragment;

	InfoSetAvatarRunnable(InfoFragment fragment, Bitmap bitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		fragment.avatarView.setImageBitmap(bitmap);
	}
}
