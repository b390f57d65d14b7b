package com.zallevia.onlinepool;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.game.Game.Team;
import com.zallevia.game.Player;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.game.TableListener;
import com.zallevia.helpers.Logger;
import com.zallevia.listeners.GameEventListener;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.lib.TableStatusPkg;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.ExtraNameResolver;
import com.zallevia.mpclient.activity.GameLauncher;
import com.zallevia.mpclient.activity.MPContext;
import com.zallevia.mpclient.callbacks.ConnectionListener;
import com.zallevia.mpclient.callbacks.MPServer;

/**
 * Application object that holds the current game and relays server and table events to it. Most
 * handlers ignore events while no game is set.
 */
public class PoolContext extends MPContext implements GameEventListener, TableListener, ConnectionListener {
	private Game game;
	private int gameState;
	private PlayerStatus playerStatus;

	public PoolContext() {
		game = null;
		gameState = 0;
		playerStatus = PlayerStatus.READY;
	}

	/**
	 * A non-null game registers this as the game's table listener and, if a server exists, as a
	 * game listener. Null removes both.
	 */
	public final synchronized void setGame(final Game game) {
		final OnlineGameClient server = (OnlineGameClient) getServer();

		if (game == null) {
			if (this.game != null)
				this.game.getTable().removeListener(this);
			if (server != null)
				server.removeGameListener(this);
			this.game = null;
		} else {
			this.game = game;
			if (server != null)
				server.addGameListener(this);
			this.game.getTable().addListener(this);
		}
	}

	public final PlayerStatus getPlayerStatus() {
		return playerStatus;
	}

	public final Game getGame() {
		return game;
	}

	/**
	 * The game client while it is connected, otherwise null.
	 */
	public final MPServer getClient() {
		return getConnectedServer();
	}

	/**
	 * The game client, made if there is none yet.
	 */
	public final MPServer getGameClient() {
		return getServer();
	}

	/**
	 * Its callers show no work for it to do; it stays so that they keep their calls.
	 */
	public final void checkClient() {
	}

	/**
	 * Its callers show no work for it to do; it stays so that they keep their calls.
	 */
	public static void checkState() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	@Override
	public final synchronized void onStatusChanged(final TableStatus newStatus, final TableStatus oldStatus) {
		// Table.setStatus passes the new status first, so this is the change out of MOTION once a
		// shot has settled. Fires once per shot (Table.shoot clears ready): it marks the game ready
		// and sends "g:ry" if connected.
		if (newStatus != TableStatus.MOTION && oldStatus == TableStatus.MOTION && !game.isReady()) {
			game.setReady(true);
			final MPServer server = getServer();
			if (server != null)
				server.send("g:ry");
		}
	}

	@Override
	public final void onBallChanged(final Ball ball) {
	}

	@Override
	public final void onPowerChanged(final Vect power) {
		if (game != null)
			game.placeWhite(power);
	}

	@Override
	public final void onAim(final float x, final float y) {
		if (game != null)
			game.setAimDir(new Vect(x, y));
	}

	@Override
	public final void onMove(final Vect dir, final float power, final Vect spin) {
		if (game == null) {
			Logger.log("PoolContext: onMakeMove, but game is null");
			return;
		}
		game.makeMove(dir, power, spin);
	}

	@Override
	public final void onStateChanged(final long playerId, final Team ts) {
		if (game == null)
			return;
		final Player player = game.getPlayerById(playerId);
		if (player != null) {
			player.setTeam(ts);
		}
	}

	@Override
	public final void onTableStatus(final TableStatusPkg statusPkg) {
		if (game == null)
			return;

		// onConnectionLost stores a player id here; a status package clears it back to -1.
		if (game.getLastEventTime() >= 0)
			game.setLastEventTime(-1);

		// Balls, team and current player are set before the status, so listeners notified by
		// setStatus see the new state.
		game.getTable().syncBalls(statusPkg.mBalls);
		if (statusPkg.mTeamPlayerCurr != null) {
			final Player player = game.getPlayerById(statusPkg.mPlayerCurr);
			if (player != null)
				player.setTeam(statusPkg.mTeamPlayerCurr);
			else
				Logger.log("PoolContext: onTableStatusPackage cannot set team for " + statusPkg.mPlayerCurr);
		}
		game.setCurrPlayerById(statusPkg.mPlayerCurr);

		game.getTable().setStatus(statusPkg.mTableStatus);
	}

	@Override
	public final void onTurnChanged(final long playerId) {
		Logger.log("MP: curr turn move for MP game!");
	}

	// =================================================
	// Game Progress Listener for Game View Activity
	// =================================================
	@Override
	public final void onClientVersion(final int clientVersion) {
	}

	@Override
	public final void onLoggedIn() {
	}

	@Override
	public final void onDisconnected() {
	}

	@Override
	public final void onConnected() {
	}

	@Override
	public final void onAborted() {
	}

	@Override
	public final void onConnectionLost(final long playerId) {
		// Stops the countdown and gives the turn to player2.
		if (game != null) {
			game.setLastEventTime(playerId);
			game.stopCountdown();
			game.setCurrPlayer(game.player2);
		}
	}

	@Override
	public final void onKicked() {
	}

	@Override
	public final void onTableReset() {
	}

	/**
	 * Create server
	 */
	@Override
	public final MPServer createServer(final String host, final boolean ipv4, final boolean usetls) {
		return new OnlineGameClient(host, ipv4, usetls);
	}

	@Override
	public final GameLauncher createGameLauncher() {
		return new PoolGameLauncher();
	}

	@Override
	public final ExtraNameResolver createNameResolver() {
		return new PoolGameDescriber();
	}

	public static boolean isSupported() {
		return true;
	}
}
