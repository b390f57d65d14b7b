/*
 * Receives each value EntryDataStore stores, with one method per value kind, called after the
 * store's map already holds the new value.
 */
package com.zallevia.mpclient.callbacks;

import android.graphics.Bitmap;

import com.zallevia.mpclient.Enums.PlayerStatus;

public interface EntryValueListener {
 public void onIntUpdated(long id,int value);
 public void onBitmapUpdated(long id,Bitmap bitmap);
 public void onStatusUpdated(long id, PlayerStatus status);
 public void onStringUpdated(long id,String name);
}
