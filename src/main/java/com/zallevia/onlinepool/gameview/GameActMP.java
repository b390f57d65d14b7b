package com.zallevia.onlinepool.gameview;

import android.os.Bundle;
import android.view.View;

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
import com.zallevia.mpclient.chat.ChatHandler;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.callbacks.ConnectionListener;
import com.zallevia.mpclient.callbacks.ReconnectListener;
import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.onlinepool.Achievements;
import com.zallevia.onlinepool.Achievements.Achiev;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

import java.util.Calendar;

/**
 * Online match screen. It receives server game events, game chat, progress and refresh callbacks,
 * and drives the turn UI from the table status.
 */
public class GameActMP extends GameAct implements
		GameEventListener, ChatListener, ConnectionListener, ReconnectListener {

	private OnlineGameClient server;

	public ChatHandler chatChannel;
	StyledDialog dialog = null;
	StyledDialog reconnectDialog = null;
	Runnable pendingTask = null;
	/** The server's ENDED came while the last shot still played here: its judging here shows the end. */
	boolean endAwaitsShot = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// server is only assigned in isMultiplayer, so listener registration and the chat handler
		// are skipped while it is still null.
		super.onCreate(savedInstanceState);
		reconnectDialog = new LeaveGameDialog(this, activity, getResources()
				.getString(R.string.diag_con_reconnect_title));
		reconnectDialog.setMessage(getResources().getString(R.string.diag_con_reconnect));
		reconnectDialog.setNegativeText("Leave game");
		if (server != null) {
			server.addGameListener(this);
			server.addConnectionListener(this);
			server.addReconnectListener(this);
			chatChannel = server.getChatManager();
		}
	}

	@Override
	public final boolean isMultiplayer() {
		boolean ok = true;
		// Caches the client for every later callback. With no client it returns false and leaves
		// the game.
		server = (OnlineGameClient) poolContext.getServer();
		if (server == null) {
			ok = false;
			Logger.log("GameActMP: server is null -> finish");
			leaveGame();
		}
		return ok;
	}

	/**
	 * Joins the chat channel whose id is the game id, moves it to the top and makes it current. It
	 * runs at start and again after a reconnect in onLoggedIn.
	 */
	private void joinChatChannel() {
		// join game special chat channel
		ChanJoinPkg ch = new ChanJoinPkg(game.gameId, 0L,
				"Game", false);
		chatChannel.joinChannel(server, ch);
		chatChannel.moveChannelToTop(game.gameId);
		chatChannel.setCurrentChannel(true, game.gameId);
	}

	@Override
	public final void startGame() {
		PoolContext.checkState();
		chatButton.setVisibility(View.VISIBLE);
		// Replays a connection loss already recorded on the game. onConnectionLost only acts for
		// ids >= 0, so a negative id means nobody is lost.
		onConnectionLost(game.getLastEventTime());
		chatChannel.addListener(this);
		// join game special chat channel
		joinChatChannel();

		// init game
		server.send("g:lf");
		server.setStatus(PlayerStatus.INGAME);
		// Applies the table's current status so the UI matches a game that may already be under
		// way.
		TableStatus tableStatus = game.getTable().status;
		handleTableStatus(tableStatus);

	}

	@Override
	public void onDestroy() {
		// Removes the three server listeners added in onCreate. The chat listener is removed in
		// stopGame instead.
		super.onDestroy();
		if (server != null) {
			server.removeGameListener(this);
			server.removeConnectionListener(this);
			server.removeReconnectListener(this);
		} else {
			Logger.log("GameActMP: destroy, but server null");
		}
	}

	@Override
	public final void stopGame() {
		// Each step is guarded separately, so leaving still detaches chat when the server is null,
		// and still notifies the server when chatChannel is null.
		if (server != null) {
			server.send("g:leave");
		}
		if (chatChannel != null) {
			chatChannel.removeListener(this);
			if (server != null) {
				chatChannel.leaveChannel(server, game.gameId);
			} else {
				Logger.log("GameActMP: cannot leave chat channel, error");
			}
		}
	}

	/**
	 * Does nothing while LOADING or with no current player. Only the local player's AIM enables
	 * shooting. BREAK and FOUL first ask to place the white ball and keep the turn disabled.
	 */
	private void handleTableStatus(TableStatus tableStatus) {
		Player plCurr = game.getCurrPlayer();
		if (plCurr != null && tableStatus != TableStatus.LOADING) {
			if (game.getCurrPlayer() == game.getPlayer1()) {
				game.startCountdown();
				if (tableStatus == TableStatus.BREAK) {
					showBottomMessage(getResources().getString(
							R.string.game_break_placewhite));
					updateShootState(false, tableStatus);
					setTurnEnabled(false);
				}
				if (tableStatus == TableStatus.FOUL) {
					showBottomMessage(getResources().getString(
							R.string.game_foul_placewhite));
					updateShootState(false, tableStatus);
					setTurnEnabled(false);
					handler.post(new MpFoulRedrawTask(this));
				}
				if (tableStatus == TableStatus.AIM) {
					refreshClock();
					updateShootState(true, tableStatus);
					setTurnEnabled(true);
					handler.post(new MpAimRedrawTask(this));
				}
			} else {
				PoolContext.checkState();
				showBottomMessage(plCurr.mName
						+ getResources().getString(R.string.game_turn_opponent));
			}
			// Break timer is reset whoever is on turn.
			if (tableStatus == TableStatus.BREAK) {
				// reset timer for break shot
				createdTime = System
						.currentTimeMillis();
			}
			// ENDED is handled for both sides. With no winner, and no shot left to judge here, the
			// game counts as aborted.
			if (tableStatus == TableStatus.ENDED) {
				refreshClock();
				updateShootState(false, tableStatus);
				setTurnEnabled(false);
				Player plWin = game.getTable().getWinner();
				if (plWin != null) {
					boolean win = false;
					win = (plWin == game.getPlayer1());
					showWinDialog(win, false);
				} else if (!endAwaitsShot) {
					onAborted();
				}
			}
		}
	}

	/**
	 * Shows again whose turn it is, once a chat message was cleared.
	 */
	final void startRound() {
		Player plCurr = game.getCurrPlayer();
		if (plCurr != null && plCurr != game.getPlayer1()) {
			showBottomMessage(plCurr.mName + getResources().getString(R.string.game_turn_opponent));
		}
	}

	@Override
	public final void onClientVersion(int clientVersion) {
	}

	@Override
	public final void onDisconnected() {
		handler.post(new ShowDialogRunnable(this));
	}

	@Override
	public final void onLoggedIn() {
		// After reconnecting, the game chat channel is joined again.
		server.requestReconnect();
		joinChatChannel();
	}

	@Override
	public final void onConnected() {
		handler.post(new MpCancelTask(this));
	}

	@Override
	public final void onAimReady() {
		super.onAimReady();
		// Reports the placed white ball's centre position through sendPower.
		server.sendPower(game.getTable().cueBall.getMidPos());
		handler.post(new MpBallPlacedTask(this));
	}

	@Override
	public final void onTurnChanged(Player pl) {
		// While a player is lost (getLastEventTime() >= 0), turn changes are ignored. The progress
		// indicator is shown only on the local player's turn.
		if (game.getLastEventTime() < 0L) {
			super.onTurnChanged(pl);
			if (pl == game.getPlayer1()) {
				handler.post(new MpShowProgressTask(this));
			} else {
				handler.post(new MpHideProgressTask(this));
			}			
		}
	}

	@Override
	public final void onPlayersSet(Player plWho, Player plOther) {
		super.onPlayersSet(plWho, plOther);
		// In BREAK or FOUL, the current white ball position is sent before the state update
		// command.
		if (game.getTable().status == TableStatus.BREAK || game.getTable().status == TableStatus.FOUL) {
			server.sendPower(game.getTable().cueBall.getMidPos());
		}
		// update state server
		server.send("g:te");
		// afk achievement
		if (plWho == game.getPlayer1()) {
			Achievements.unlockAchievement(poolContext, Achiev.GAME_AFK, handler);
		}
	}

	@Override
	public final void onStatusChanged(TableStatus newStatus, TableStatus oldStatus) {
		// Status changes are ignored while a player is lost.
		if (game.getLastEventTime() < 0L) {
			super.onStatusChanged(newStatus, oldStatus);
			// The waiting message (for the server's table) appears when a shot has settled.
			if (newStatus != TableStatus.MOTION && oldStatus == TableStatus.MOTION) {
				showBottomMessage(getResources()
						.getString(R.string.game_waiting));
			}
			// the white placed after a foul or break: the aim starts
			if ((newStatus == TableStatus.AIM)
					&& ((oldStatus == TableStatus.BREAK) || (oldStatus == TableStatus.FOUL))) {
				handleTableStatus(newStatus);
			}
			// The table passes the new status first. An end the server told during the shot has no
			// winner yet; the end this table judges shows its dialog (once, whichever came first).
			if (newStatus == TableStatus.ENDED) {
				endAwaitsShot |= oldStatus == TableStatus.MOTION && game.getTable().getWinner() == null;
				if (game.getTable().getWinner() != null) {
					handleTableStatus(newStatus);
				}
			}
		}
	}

	@Override
	public final void onTurnChanged(long playerId) {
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
		// The received x and y are the opponent's aim vector, as AimView sends it.
		tableView.setAim(new Vect(x, y));
		
		handler.post(new SetAimStatusRunnable(this));
	}

	@Override
	public final void onTableStatus(TableStatusPkg ts) {
		String msg = "GA-MP: tableStatusPkg received "
				+ ts.mTableStatus;
		handleTableStatus(ts.mTableStatus);
	}

	@Override
	public final void showWinDialog(boolean win, boolean submit) {
		// Win achievements depend on billardType. Other types unlock nothing here.
		super.showWinDialog(win, submit);
		if (win) {
			// achievement win 8ball
			switch (game.billardType) {
			case BALL8:
				Achievements.unlockAchievement(poolContext, Achiev.GAME_WIN_MP_8BALL, handler);
				break;
			case BALL9:
				Achievements.unlockAchievement(poolContext, Achiev.GAME_WIN_MP_9BALL, handler);
				break;
			default:
				break;
			}
			// special achievement
			if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 4) {
				Achievements.unlockAchievement(poolContext, Achiev.GAME_TIME_4TO5, handler);
			}
		}
		// achievements other player id:1
		if (game.player2.mPlayerId == 1L || game.player1.mPlayerId == 1L) {
			Achievements.unlockAchievement(poolContext, Achiev.GAME_PLAY_CARL, handler);
		}
	}

	@Override
	public final void onAborted() {
		handler.post(new OpponentLeftRunnable(this));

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

	/**
	 * Only messages in this game's channel from the other player are shown.
	 */
	@Override
	public final void onMessage(ChatMessage chatMsg) {
		if (chatMsg.channelId == game.gameId
				&& (game.getPlayer1().mPlayerId != chatMsg.senderId)) {
			handler.post(new ShowChatMessageRunnable(this, chatMsg));
			
			// reset bubbles after some seconds
			if (pendingTask != null) {
				synchronized (pendingTask) {
					handler.removeCallbacks(pendingTask);
				}
			}
			pendingTask = new ResetGameRunnable(this);
			handler.postDelayed(pendingTask, 3000L);
		}
	}

	@Override
	public final void onCurrentChannelChanged(long channelId) {
	}

	/**
	 * Reconnect Listener
	 */
	@Override
	public final void onReconnectFailed() {
		handler.post(new MpReconnectFailTask(this));
	}

	@Override
	public final void onPrivateChannelOpened() {
	}

	@Override
	public final void onConnectionLost(long playerId) {
		// Negative ids mean no player is lost.
		if (playerId >= 0L) {
			handler.post(new MpPlayerLostTask(this));
		}
	}

	@Override
	public final void onKicked() {
		handler.post(new KickedRunnable(this));
	}

}
