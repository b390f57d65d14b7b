/*
 * Shows a cancellable progress dialog, then registers the WinDialog as replay listener on the game
 * client and adds its listener to the player data. After that it sends the finished game as a
 * replay: a header message, each recorded move in history order, then re:commit.
 */
package com.zallevia.onlinepool.gameview;

import android.app.ProgressDialog;

import com.zallevia.game.GameMove;
import com.zallevia.helpers.Logger;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.mpclient.GameType;
import com.zallevia.onlinepool.R;

import java.util.Vector;

final class SubmitReplayTask implements Runnable {
	final WinDialog dialog;

	SubmitReplayTask(final WinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.progressDialog = new ProgressDialog(dialog.self);
		dialog.progressDialog.setMessage(dialog.getResources().getString(
				R.string.serv_submitting));
		dialog.progressDialog.setCancelable(true);
		dialog.progressDialog.show();
		
		dialog.session = (OnlineGameClient) dialog.poolContext.getGameClient();
		dialog.session.addReplayListener(dialog.self);
		dialog.session.getPlayerData().addListener(dialog.listener);

		if (dialog.game != null) {
			final GameType gameType = dialog.game.gameType;
			final long myPlayerId = dialog.game.player1.mPlayerId;
			// Bot games use opponent id -10, one-player games the player's own id, others player2's.
			final long opponentId = gameType == GameType.SP_BOT ? -10L
					: gameType == GameType.SP_ONE_PLAYER ? myPlayerId : dialog.game.player2.mPlayerId;

			// Colon-separated fields in order are the game type code, billiard type code, opponent
			// id and snapshot; a bot game carries -10 as its opponent id.
			final String newReplay = "re:new:" + gameType.toInt() + ":"
					+ dialog.game.billardType.toInt() + ":" + opponentId + ":"
					+ dialog.game.snapshot;

			dialog.session.send(newReplay);

			// Each move sends itself through the session, so all moves arrive between the header
			// and the commit.
			for (final GameMove move : (Vector<GameMove>) dialog.game.history) {
				move.sendTo(dialog.session);
			}
			dialog.session.send("re:commit");
		} else {
			// With no game nothing is sent, and the progress dialog and listeners set up above
			// stay in place.
			Logger.log("WinAct: tried submit replay, but no game");
		}
	}
}
