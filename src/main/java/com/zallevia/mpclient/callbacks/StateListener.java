package com.zallevia.mpclient.callbacks;

public interface StateListener {
 public void onStart();
 public void onStop();
}
