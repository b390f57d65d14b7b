/*
 * Shows an online game to a spectator, who never shoots: the controls are disabled in onCreate and
 * the game and connection listeners are added there. startGame asks for the game with "g:lf",
 * saves the player's status and reports SPECTATING; Back sends "g:leave", restores that status and
 * leaves. Incoming aims are drawn and put the table in AIM, turn events update the current player
 * and its message, and game-channel chat shows briefly before the turn message returns. The first
 * status other than MOTION sends "g:ry" once.
 */
package com.zallevia.onlinepool.gameview;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zallevia.game.Game.Team;
import com.zallevia.game.Player;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.helpers.Logger;
import com.zallevia.listeners.GameEventListener;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.lib.TableStatusPkg;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.callbacks.ConnectionListener;
import com.zallevia.onlinepool.R;

public class GameActSPEC extends GameAct implements
		GameEventListener, ChatListener, ConnectionListener {

	/**
	 * Assigned only in isMultiplayer, so that must have run before onCreate adds the listeners.
	 */
	private OnlineGameClient server;
	private AlertDialog exitDialog = null;
	/**
	 * Table status seen at startGame.
	 */
	private TableStatus lastStatus;

	/**
	 * Status before spectating, saved in startGame and set again when Back leaves the game.
	 */
	private PlayerStatus playerStatus;

	/**
	 * The scheduled chat reset; it is replaced on each message, so only the latest one runs.
	 */
	Runnable pendingTask = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateShootState(false, TableStatus.AIM);
		setTurnEnabled(false);
		server.addGameListener(this);
		server.addConnectionListener(this);
	}

	@Override
	public final boolean isMultiplayer() {
		boolean ok = true;
		server = (OnlineGameClient) poolContext.getServer();
		if (server == null) {
			ok = false;
			Logger.log("GameActSPEC: started without server, finish");
			leaveGame();
		}
		return ok;
	}

	@Override
	public final void stopGame() {
		// do nothing as spectator
	}

	@Override
	public final void startGame() {
		server.send("g:lf");
		playerStatus = poolContext.getPlayerStatus();
		server.setStatus(PlayerStatus.SPECTATING);

		refreshClock();
		lastStatus = game.getTable().status;
		if (lastStatus == TableStatus.MOTION) {
			// A table found moving at start is stopped, so the spectator begins from a still
			// table.
			game.getTable().stopMotion();
		}

		TableStatus tableStatus = game.getTable().status;
	}

	@Override
	public final void onTurnChanged(long playerId) {
		// The id form only sets the current player; the turn message comes from
		// onTurnChanged(Player).
		game.setCurrPlayerById(playerId);
	}

	@Override
	public final void onTurnChanged(Player plCurr) {
		showBottomMessage(plCurr.mName + getResources().getString(R.string.game_turn_opponent));
	}

	/**
	 * Shows again whose turn it is, once a chat message was cleared.
	 */
	static void resetState(GameActSPEC act) {
		// With no current player nothing is shown.
		if (act.game.getCurrPlayer() != null) {
			act.onTurnChanged(act.game.getCurrPlayer());
		}
	}

	@Override
	public final void onAborted() {
		showBottomMessage("Game aborted.");
	}

	@Override
	public final void onStatusChanged(TableStatus newStatus, TableStatus oldStatus) {
		super.onStatusChanged(newStatus, oldStatus);

		if (newStatus == TableStatus.ENDED) {
			showBottomMessage("Game over.");
		}

		// The ready flag stays true afterwards, so "g:ry" goes out once, at the first status that
		// is not MOTION.
		if (newStatus != TableStatus.MOTION && !game.isReady()) {
			server.send("g:ry");
			game.setReady(true);
		}
	}

	@Override
	public final void onStateChanged(long playerId, Team player) {
	}

	@Override
	public final void onPowerChanged(Vect power) {
	}

	@Override
	public final void onMove(Vect p1, float force, Vect pCue) {
	}

	@Override
	public final void onAim(float x, float y) {
		tableView.setAim(new Vect(x, y));

		// An incoming aim puts the table in AIM when it is not already there, so a spectator who
		// joined mid-shot sees the aiming state.
		if (game.getTable().status != TableStatus.AIM) {
			game.getTable().setStatus(TableStatus.AIM);
		}
	
	}

	@Override
	public final void onTableStatus(TableStatusPkg ts) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so keys other than Back count as handled and do nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			server.send("g:leave");
			server.setStatus(playerStatus);
			leaveGame();
		}
		return true;
	}

	/**
	 * Chat Listener MP
	 */

	@Override
	public final void onChannelJoined(ChanJoinPkg ch) {
	}

	@Override
	public final void onChannelUpdated(ChanUpdatePkg ch) {
	}

	@Override
	public final void onChannelLeft(long channelId) {
	}

	@Override
	public final void onMessage(ChatMessage chatMsg) {
		// Only messages in this game's channel from someone other than player1 are shown.
		if (chatMsg.channelId == gameId
				&& (game.getPlayer1().mPlayerId != chatMsg.senderId)) {
			handler.post(new SpecMessageTask(this, chatMsg));
			
			// reset bubbles after some seconds
			if (pendingTask != null) {
				// The earlier reset is dropped, so the bubbles stay 3000 ms after the latest
				// message rather than the first.
				synchronized (pendingTask) {
					handler.removeCallbacks(pendingTask);
				}
			}
			pendingTask = new SpecResetTask(this);
			handler.postDelayed(pendingTask, 3000L);
		}
	}

	@Override
	public final void onCurrentChannelChanged(long channelId) {
	}

	@Override
	public final void onLoggedIn() {
	}

	@Override
	public final void onConnected() {
	}

	@Override
	public final void onDisconnected() {
		handler.post(new SpecNetworkLostTask(this));
	}

	@Override
	public final void onClientVersion(int clientVersion) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The server can be null when isMultiplayer found none.
		if (server != null) {
			server.removeConnectionListener(this);
			server.removeGameListener(this);
		}
	}

	@Override
	public final void onPrivateChannelOpened() {
	}

	@Override
	public final void onConnectionLost(long playerId) {
	}

	@Override
	public final void onKicked() {
	}
}
