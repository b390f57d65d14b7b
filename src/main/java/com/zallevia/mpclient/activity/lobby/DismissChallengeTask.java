/*
 * Runnable that closes the lobby's challenge dialog, and does nothing if no challenge has created
 * one yet.
 */
package com.zallevia.mpclient.activity.lobby;

final class DismissChallengeTask implements Runnable
{
	final Lobby lobby;
	
	DismissChallengeTask(Lobby lobby)
	{
		this.lobby = lobby;
	}
	
	@Override
	public final void run()
	{
		if (lobby.dialog != null)
			lobby.dialog.dismiss(); 
	}
}
