package com.zallevia.mpclient.callbacks;

public interface ConnectionListener {

 public void onConnected();

 public void onDisconnected();

 public void onMessage(int from,int color,String message);
}
