/*
 * Single callback that TableView calls after each pass loading its bitmaps.
 */
package com.zallevia.onlinepool.gameview;

public interface ReadyListener {

	public void onReady();
}
