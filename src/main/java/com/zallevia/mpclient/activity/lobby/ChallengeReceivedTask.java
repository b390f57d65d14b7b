/*
 * Runnable that shows an incoming challenge in the lobby's reusable challenge dialog, adds the
 * challenger's rating when one is known, and vibrates if the user turned that on.
 */
package com.zallevia.mpclient.activity.lobby;

import com.zallevia.onlinepool.R;

final class ChallengeReceivedTask implements Runnable
{
	final Lobby lobby;
	final long challengerId;
	final String challengerName;
	
	ChallengeReceivedTask(Lobby lobby, long challengerId, String challengerName)
	{
		this.lobby = lobby;
		this.challengerId = challengerId;
		this.challengerName = challengerName;
	}

	@Override
	public final void run()
	{
		// The dialog is built once and kept on the lobby, so DismissChallengeTask can close it and
		// later challenges reuse it; its placeholder message is always replaced before show.
		if ( lobby.dialog == null)
		{
			lobby.dialog = new ChallengeDialog(this, lobby.activity, lobby.context.getString(R.string.mp_challenge_title), "Unset");
			lobby.dialog.setNegativeText(lobby.context.getString(R.string.btn_deny));
			lobby.dialog.setPositiveText(lobby.context.getString(R.string.btn_accept));
		}
		int rating = lobby.serverHandle.getIntValue( challengerId);
		String text1 = lobby.getResources().getString(R.string.mp_challenge_text) + " ";
		String text2 = "";
		// A negative rating means none is known and is left out; e.g. rating 120 for player P
		// gives the challenge text followed by "P (120).", while -1 gives "P.".
		if ( rating >= 0)
			text2 = " (" + rating + ")";
		String msg = text1 + challengerName + text2 + ".";
		lobby.dialog.setMessage( msg);
		lobby.dialog.show();
		// Vibration is opt-in: the preference defaults to false, and the pulse lasts 300 ms.
		if ( lobby.prefs.getBoolean("mp_vibrate_chal", false))
			lobby.vibrator.vibrate(300);
		String logText = "Lobby: challenge by " + challengerName + " " + challengerId + ", rating " + rating;
	}
	
}
