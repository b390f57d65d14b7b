package com.zallevia.mpclient.callbacks;

public interface StateListener {
 public void onLoadStart();
 public void onLoadEnd();
}
