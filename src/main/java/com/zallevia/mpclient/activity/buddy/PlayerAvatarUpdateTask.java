/*
 * Posted by BuddyListFragment.onBitmapUpdated so that a row's avatar is set on the handler's
 * thread rather than inside the store callback.
 */
package com.zallevia.mpclient.activity.buddy;

import android.graphics.Bitmap;

import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class PlayerAvatarUpdateTask implements Runnable {
    final BuddyListFragment fragment;
    final PlayerItem item;
    final Bitmap bitmap;
    
    PlayerAvatarUpdateTask(BuddyListFragment fragment, PlayerItem item, Bitmap bitmap) {
        this.fragment = fragment;
        this.item = item;
        this.bitmap = bitmap;
    }
    
    @Override
    public final void run() {
        item.setAvatar(bitmap);
    }
}
