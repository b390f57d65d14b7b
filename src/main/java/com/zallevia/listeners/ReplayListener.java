/*
 * Callback that OnlineGameClient runs when the server reports re submitted.
 */
package com.zallevia.listeners;

public interface ReplayListener {
	public void onReplaySubmitted();
}
