package com.zallevia.mpclient.callbacks;

import android.graphics.Bitmap;

import com.zallevia.mpclient.Enums.PlayerStatus;

public interface EntryValueListener {
 public void onIntUpdated(long id,int i);
 public void onBitmapUpdated(long id,Bitmap i);
 public void onStatusUpdated(long id, PlayerStatus i);
 public void onStringUpdated(long id,String i);
}
