package com.zallevia.onlinepool.gameview;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.game.Game;
import com.zallevia.game.Game.Team;
import com.zallevia.game.MoveEvent;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.TableStatusPkg;
import com.zallevia.lib.Vect;
import com.zallevia.listeners.GameEventListener;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.callbacks.ChallengeListener;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.Achievements.Achiev;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The online game: the app in the lobby challenges bob, a second client, and they play through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameActMPTest {
	private StandIn standIn;
	private MPServer server;
	private ActivityController<Lobby> lobbyController;
	/**
	 * The lobby's game intent is kept so that the game's result can later be delivered back to the
	 * lobby against the same intent.
	 */
	private IntentForResult started;
	private GameActMP act;
	private Game game;
	private OnlineGameClient bob;
	/** What bob's client hears of the game. */
	private final List<String> bobHears = new CopyOnWriteArrayList<>();

	@Before
	public void challengeBobAndOpenTheGame() throws Exception {
		PoolContext app = (PoolContext) RuntimeEnvironment.getApplication();
		// Advanced graphics is turned off before any activity starts, which the casts of
		// act.tableView to TableView depend on.
		app.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE).edit().putBoolean("graphics_advanced", false).commit();
		standIn = new StandIn();
		server = standIn.login();
		lobbyController = Robolectric.buildActivity(Lobby.class).setup();
		bob = (OnlineGameClient) standIn.other("bob");
		bob.addChallengeListener(new ChallengeListener() {
			// bob accepts every challenge immediately, so challengePlayer below leads straight to
			// a game start on both sides.
			public void onChallenge(long from, String name) { bob.acceptChallenge(); }
			public void onChallengeClosed() { }
		});
		bob.addGameStartListener(p -> bobHears.add("start"));
		bob.addGameListener(new GameEventListener() {
			// Each event is stored as a string with a prefix such as "table:" or "move:", and
			// heard counts events by that prefix.
			public void onTableStatus(TableStatusPkg p) { bobHears.add("table:" + p.mTableStatus + ":" + p.mPlayerCurr); }
			public void onAborted() { bobHears.add("aborted"); }
			public void onKicked() { }
			public void onConnectionLost(long id) { bobHears.add("lost:" + id); }
			public void onStateChanged(long id, Team team) { }
			public void onTurnChanged(long id) { }
			public void onMove(Vect dir, float power, Vect spin) { bobHears.add("move:" + dir.x + ":" + dir.y + ":" + power); }
			public void onPowerChanged(Vect pos) { bobHears.add("white:" + pos.x + ":" + pos.y); }
			public void onAim(float x, float y) { bobHears.add("aim"); }
		});
		server.challengePlayer(bob.getGuid());
		// The assignment inside the condition stores the lobby's started-for-result intent on the
		// same poll that sees bob's start. The call consumes that intent, so started keeps the one
		// seen.
		await(() -> bobHears.contains("start") && (started = shadowOf(lobbyController.get()).getNextStartedActivityForResult()) != null);
		// the game covers the lobby
		lobbyController.pause();
		act = Robolectric.buildActivity(GameActMP.class, started.intent).setup().get();
		game = act.game;
		// the table's surface gets its frames: the view reports ready and the game starts, waiting for the table
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888));
		((TableView) act.tableView).onDraw(canvas);
		((TableView) act.tableView).onDraw(canvas);
		// Starting runs as an AsyncTask. FINISHED, not merely non-null, means the game has started
		// and is waiting on the table, which is still LOADING.
		await(() -> act.task != null && act.task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(TableStatus.LOADING, game.getTable().status);
	}

	@After
	public void close() throws Exception {
		standIn.close();
	}

	/** Waits longer than StandIn.await, for a shot or a reconnect. */
	private static void awaitLong(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 30 s, idling the main looper on each round so posted UI work
		// and listener callbacks run. The assertion fails the test once the deadline passes, and
		// the final idle runs work posted by the last change.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tapTable(float x, float y) {
		TableView view = (TableView) act.tableView;
		// Table units become view pixels by scaling with tableWidth / 34.3. With tableWidth 343
		// the scale is 10, so tapTable(10, 52) touches (100, 520).
		float scale = view.tableWidth / 34.3f;
		touch(view, MotionEvent.ACTION_DOWN, x * scale, y * scale);
		touch(view, MotionEvent.ACTION_UP, x * scale, y * scale);
	}

	private String message() {
		// Returns an empty string while the top bar is hidden, so a wait on its text only succeeds
		// once the bar is visible.
		return act.topMsgLayout.getVisibility() == View.VISIBLE ? act.topMsgText.getText().toString() : "";
	}

	private long heard(String prefix) {
		// bobHears is a copy-on-write list, so this stream can iterate while client threads append
		// events without a ConcurrentModificationException.
		return bobHears.stream().filter(e -> e.startsWith(prefix)).count();
	}

	/** The dialog's one button, Return, leaves the game. */
	private void pressReturn(android.app.Dialog dialog) {
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_negative).performClick();
		assertTrue(act.isFinishing());
		// A null game shows that leaving also cleared the application's current game.
		assertNull(((PoolContext) act.getApplication()).getGame());
	}

	@Test
	public void theTableStartsItThePlayerOnTurnPlacesAimsAndShootsBobAnswersAndLeavesTheLobbyRefreshes() throws Exception {
		// both loaded: the first table status starts the game, with the challenger on turn
		bob.send("g:lf");
		await(() -> game.getTable().status == TableStatus.BREAK);
		assertEquals(game.player1, game.getCurrPlayer());
		await(() -> message().equals(act.getString(R.string.game_break_placewhite)));

		tapTable(10, 52);
		// While the white is being placed, pressing and releasing shoot confirms the placement,
		// which moves the table from BREAK to AIM.
		touch(act.shootButton, MotionEvent.ACTION_DOWN, 1, 1);
		touch(act.shootButton, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(TableStatus.AIM, game.getTable().status);
		await(() -> bobHears.contains("white:10.0:52.0"));
		tapTable(12, 20);
		await(() -> heard("aim") > 0);

		touch(act.shootButton, MotionEvent.ACTION_DOWN, 1, 1);
		// Holding the button for 400 ms gives the shot power before release.
		Thread.sleep(400);
		touch(act.shootButton, MotionEvent.ACTION_UP, 1, 1);
		await(() -> heard("move:") == 1 && game.history.lastElement() instanceof MoveEvent);
		// The recorded move carries the app's own guid, so the shot is attributed to the player on
		// turn.
		assertEquals(server.getGuid(), ((MoveEvent) game.history.lastElement()).playerId);
		awaitLong(() -> game.getTable().status != TableStatus.MOTION);
		// The history size is taken after the app's shot settled, so bob's move shows up as growth
		// past this count.
		int shots = game.history.size();

		// the turn passed, and the table the server sends once the shot settled shows it
		assertEquals(game.player2, game.getCurrPlayer());
		await(() -> message().equals(game.player2.mName + act.getString(R.string.game_turn_opponent)));

		// bob's shot is played on the app's table
		bob.send("g:m:0.0:-1.0:0.3:0.0:0.0");
		await(() -> game.history.size() > shots);
		assertEquals(bob.getGuid(), ((MoveEvent) game.history.lastElement()).playerId);
		awaitLong(() -> game.getTable().status != TableStatus.MOTION);

		// bob's line in the game's chat shows over the table, and goes after 3 s, the turn shown again
		bob.send("ch:jc:" + game.gameId);
		bob.sendChat(game.gameId, "nice shot");
		await(() -> act.bottomMsgLayout.getVisibility() == View.VISIBLE);
		assertEquals(bob.getPlayerName() + ": nice shot", act.bottomMsgText.getText().toString());
		// Advancing the looper clock by 3 s runs the delayed hide without actually waiting 3 s.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		await(() -> act.bottomMsgLayout.getVisibility() == View.GONE);

		// bob leaves: the dialog, Return leaves the game, and the lobby refreshes
		bob.send("g:leave");
		await(() -> act.dialog instanceof OpponentLeftDialog && act.dialog.isShowing());
		assertEquals(act.getString(R.string.diag_game_opponent_left),
				((TextView) act.dialog.findViewById(R.id.text)).getText().toString());
		pressReturn(act.dialog);
		// The lobby is resumed as if the finished game had uncovered it, and receives RESULT_OK
		// for the game intent. A filled player list shows that it refreshed.
		Lobby lobby = lobbyController.resume().get();
		shadowOf(lobby).receiveResult(started.intent, Activity.RESULT_OK, null);
		ListView players = (ListView) lobby.findViewById(R.id.list);
		await(() -> players.getAdapter() != null && players.getAdapter().getCount() > 0);
	}

	@Test
	public void aPlacementReachesBobAtOnceEvenRightAfterTheLastSend() throws Exception {
		bob.send("g:lf");
		await(() -> message().equals(act.getString(R.string.game_break_placewhite)));
		// the tap's press sends the white where it lies; its release, right after, where it was placed
		tapTable(10, 52);
		await(() -> bobHears.contains("white:10.0:52.0"));
	}

	@Test
	public void bobDropsTheBlackAndTheServersEndComingFirstStillShowsOneWinDialog() throws Exception {
		bob.send("g:lf");
		// The wait for exactly one table status gives the later count of two a known starting
		// point.
		await(() -> game.getTable().status == TableStatus.BREAK && heard("table:") == 1);
		// the stand-in's black lies in the NW pocket; the table that passes the turn to bob brings it here
		standIn.server.table(game.gameId).eightBall.setMidPos(new Vect(2.7f, 2.7f));
		game.handleTurnTimeout();
		// Waiting for both the second table and the moved black confirms the app applied the
		// server's table before bob shoots.
		await(() -> heard("table:") == 2 && game.getTable().eightBall.getMidPos().x == 2.7f);
		assertEquals(game.player2, game.getCurrPlayer());

		// bob's shot drops the black and hits nothing, a foul: the app wins. The app's table listener
		// (PoolContext) is held until the server ended the game, so its ENDED comes during the shot here.
		synchronized (act.poolContext) {
			bob.send("g:m:1.0:0.0:0.1:0.0:0.0");
			// The wait runs while the lock is held, so the app's own handling of ENDED queues
			// behind it until bob has already heard the end.
			awaitLong(() -> heard("table:ENDED") > 0);
		}
		// A one-element array lets the lambda store the intent it found, since a lambda may only
		// capture effectively final locals.
		IntentForResult[] win = new IntentForResult[1];
		awaitLong(() -> (win[0] = shadowOf(act).getNextStartedActivityForResult()) != null);
		assertEquals(WinDialog.class.getName(), win[0].intent.getComponent().getClassName());
		assertTrue(win[0].intent.getBooleanExtra("win", false));
		assertNull("no opponent-left dialog", act.dialog);
		// Even though ENDED arrived during the shot, the end is shown exactly once: there is no
		// opponent-left dialog and no second WinDialog.
		assertNull("one dialog", shadowOf(act).getNextStartedActivityForResult());
		shadowOf(act).receiveResult(win[0].intent, Activity.RESULT_OK, null);
		assertTrue(act.isFinishing());
	}

	@Test
	public void lostConnectionsReconnectOrFailWithTheirDialogs() throws Exception {
		bob.send("g:lf");
		await(() -> game.getTable().status == TableStatus.BREAK);

		// the app's connection goes: the dialog shows until the reconnect brings the game back
		int tables = (int) heard("table:");
		server.disconnect();
		await(() -> act.reconnectDialog.isShowing());
		await(() -> bobHears.contains("lost:" + server.getGuid()));
		awaitLong(() -> !act.reconnectDialog.isShowing() && heard("table:") > tables);
		assertFalse(act.isFinishing());

		// bob's goes: the app waits for him
		bob.shutdown();
		// After bob's client shuts down, the top bar names player2 while the app waits for him.
		await(() -> message().equals("Waiting for " + game.player2.mName + " to reconnect..."));

		// the app's goes again, and the game ended meanwhile: the reconnect fails
		server.disconnect();
		// getLatestDialog returns the most recently shown dialog, so the wait ends only once the
		// reconnect-fail dialog is the newest one.
		awaitLong(() -> ShadowDialog.getLatestDialog() instanceof ReconnectFailDialog);
		android.app.Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.reconnect_fail_title),
				((TextView) failed.findViewById(R.id.title)).getText().toString());
		pressReturn(failed);
	}

	@Test
	public void threeTurnsThatRanOutGetThePlayerKicked() {
		bob.send("g:lf");
		await(() -> game.getTable().status == TableStatus.BREAK && heard("table:") == 1);
		for (int i = 1; i <= 3; i++) {
			// Each round times out the current turn. In rounds 1 and 2 the test waits for the
			// app's table, lets bob end his turn with "g:te", and waits until the turn is back
			// with player1 and one more table arrived. Round 3 only times out and stops, because
			// that third timeout kicks the player.
			long tables = heard("table:");
			game.handleTurnTimeout();
			if (i == 3) break;
			await(() -> heard("table:") > tables);
			bob.send("g:te");
			await(() -> game.getCurrPlayer() == game.player1 && heard("table:") > tables + 1);
		}
		// The kick stores the GAME_AFK achievement as true in "pref_achieve".
		assertTrue(act.getSharedPreferences("pref_achieve", 0).getBoolean(Achiev.GAME_AFK.toString(), false));
		await(() -> act.dialog instanceof KickedDialog && act.dialog.isShowing());
		// bob's client is told the game was aborted.
		assertTrue(bobHears.contains("aborted"));
		assertEquals(act.getString(R.string.game_kicked), ((TextView) act.dialog.findViewById(R.id.text)).getText().toString());
		pressReturn(act.dialog);
	}
}
