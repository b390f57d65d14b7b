/*
 * Brackets the loading of a spectated game with start and end calls.
 */
package com.zallevia.mpclient.callbacks;

public interface SpectateListener {
 public void onLoadStart();
 public void onLoadEnd();
}
