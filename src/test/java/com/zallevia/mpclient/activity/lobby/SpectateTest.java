/*
 * Tests watching games from the lobby's game list and from replays, with alice and bob as two
 * extra clients. The setup stores advanced graphics as off, logs in and opens the Lobby. It has
 * bob accept every challenge and alice challenge him, then walks the header chooser to the
 * tournament page and on to the game list, waiting until the list holds one game. Tests then
 * spectate that game, ask for a game the server does not know, or open replays from Main's
 * Highscore and from a profile. They check the started GameActSPEC, its game state, and the
 * loading dialog of the screen that asked.
 */
package com.zallevia.mpclient.activity.lobby;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.game.GameMove;
import com.zallevia.game.MoveEvent;
import com.zallevia.game.Player;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.Vect;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.callbacks.ChallengeListener;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.Main;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.gameview.GameActSPEC;
import com.zallevia.onlinepool.gameview.TableView;
import com.zallevia.onlinepool.highscore.Highscore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game list and spectating: alice and bob, two other clients, play while the app watches. */
@RunWith(RobolectricTestRunner.class)
public class SpectateTest {
	private StandIn standIn;
	/**
	 * Kept so tests can pause, stop or destroy the lobby when another screen covers or replaces
	 * it.
	 */
	private org.robolectric.android.controller.ActivityController<Lobby> lobbyController;
	private Lobby lobby;
	private MPServer alice, bob;
	private GameListFragment games;

	@Before
	public void aliceAndBobPlayAndTheAppOpensTheGamesPage() throws Exception {
		standIn = new StandIn();
		StandIn.app().getSharedPreferences("prefs_mp", 0).edit().putBoolean("graphics_advanced", false).commit();
		standIn.login();
		lobbyController = Robolectric.buildActivity(Lobby.class).setup();
		lobby = lobbyController.get();
		alice = standIn.other("alice");
		bob = standIn.other("bob");
		bob.addChallengeListener(new ChallengeListener() {
			// bob accepts every challenge at once, so alice's challenge below starts their game
			// with no further steps.
			public void onChallenge(long from, String name) { bob.acceptChallenge(); }
			public void onChallengeClosed() { }
		});
		alice.challengePlayer(bob.getGuid());
		// the pages in their order: the tournaments, then the games
		ViewGroup choosers = (ViewGroup) lobby.headerFragment.getView().findViewById(R.id.container);
		choosers.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		choosers.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// games is assigned inside the wait, which ends once the fragment found by tag has an
		// adapter listing the single game.
		await(() -> (games = (GameListFragment) lobby.getSupportFragmentManager()
				.findFragmentByTag(lobby.getString(R.string.tag_frag_gamelist))) != null && games.gameAdapter != null
				&& games.gameAdapter.getCount() == 1);
		alice.send("g:lf");
		bob.send("g:lf");
	}

	@After
	public void close() throws Exception {
		standIn.close();
	}

	private void selectAndSpectate() {
		// Selects the first row with performItemClick, then presses Spectate, which acts on that
		// selection.
		ListView list = (ListView) games.getView().findViewById(R.id.list);
		View row = games.gameAdapter.getEntry(0).getView();
		list.performItemClick(row, 0, games.gameAdapter.getEntry(0).getId());
		games.getView().findViewById(R.id.btn_spectate).performClick();
	}

	@Test
	public void theListShowsTheRunningGameAndSpectateFollowsItsMoves() throws Exception {
		View row = games.gameAdapter.getEntry(0).getView();
		// The row names alice and bob joined by " - ", alice first as the challenger's side of the
		// game.
		assertEquals(alice.getPlayerName() + " - " + bob.getPlayerName(),
				((TextView) row.findViewById(R.id.txt_name)).getText().toString());

		selectAndSpectate();
		IntentForResult[] started = new IntentForResult[1];
		await(() -> (started[0] = shadowOf(lobby).getNextStartedActivityForResult()) != null);
		assertEquals(GameActSPEC.class.getName(), started[0].intent.getComponent().getClassName());
		// Spectating starts GameActSPEC for result with request code 0, while games.loadingDialog
		// is the latest dialog shown.
		assertEquals(0, started[0].requestCode);
		assertSame(games.loadingDialog, ShadowDialog.getLatestDialog());
		// the spectator's screen covers the lobby: the loading dialog is gone
		lobbyController.pause();
		assertFalse(games.loadingDialog.isShowing());

		// Built from the started intent, the spectator's game has alice as player1 and as current
		// player, and its table view is drawn twice on a 300 by 500 canvas.
		GameActSPEC spec = Robolectric.buildActivity(GameActSPEC.class, started[0].intent).setup().get();
		Game game = spec.game;
		assertEquals(GameType.SPECTATE, game.gameType);
		assertEquals(alice.getGuid(), game.player1.mPlayerId);
		assertEquals(game.player1, game.getCurrPlayer());
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888));
		((TableView) spec.tableView).onDraw(canvas);
		((TableView) spec.tableView).onDraw(canvas);
		// started: the spectator tells its status
		long me = StandIn.app().getServer().getGuid();
		// me is the app's own guid, read through the application's server; alice must come to see
		// it as SPECTATING.
		await(() -> alice.getPlayerData().getStatus(me) == PlayerStatus.SPECTATING);

		// alice places the white ball and shoots: the spectator's table plays it
		alice.send("g:pw:12.0:52.0");
		// The x of the cue ball is compared exactly with 12.0, the first coordinate alice sent.
		await(() -> game.getTable().cueBall.getMidPos().x == 12.0f);
		alice.send("g:m:0.0:-1.0:0.4:0.0:0.0");
		// The shot arrives as a MoveEvent at the end of the game history, attributed to alice.
		await(() -> game.history.size() > 0 && game.history.lastElement() instanceof MoveEvent);
		assertEquals(alice.getGuid(), ((MoveEvent) game.history.lastElement()).playerId);
	}

	@Test
	public void aFailedSpectateClosesTheLoadingDialog() {
		// a game the server does not know
		StandIn.app().getServer().spectateGame(4711);
		// The request goes straight through the application's server rather than the list, yet the
		// lobby still shows games.loadingDialog, which must close with no spectator started.
		await(() -> ShadowDialog.getLatestDialog() == games.loadingDialog);
		await(() -> !games.loadingDialog.isShowing());
		assertNull(shadowOf(lobby).getNextStartedActivityForResult());
	}

	@Test
	public void aHighscoreGameFromMainsHighscoreIsWatchedThereAtTheTableItsUploadEndedWith() throws Exception {
		// carol's single-player game, uploaded as the win dialog's Submit does: the cue ball placed and one shot
		OnlineGameClient carol = (OnlineGameClient) standIn.other("carol");
		// Played locally with negative player ids. Its snapshot and every move in its history are
		// sent from carol between re:new and re:commit.
		Game played = new Game(GameType.SP_PRACTICE, Game.BillardType.BALL8, new Player(-5, "Player 1"), new Player(-4, "Opponent"));
		played.getTable().setStatus(TableStatus.BREAK);
		played.placeWhite(new Vect(10, 52));
		played.makeMove(new Vect(0.2f, -1), 0.5f, new Vect(0, 0));
		carol.send("re:new:" + GameType.SP_PRACTICE.toInt() + ":" + Game.BillardType.BALL8.toInt() + ":-5:" + played.snapshot);
		for (Object move : played.history) ((GameMove) move).sendTo(carol);
		carol.send("re:commit");
		// Waiting until the local table leaves MOTION puts played's balls in their end positions
		// for the comparison below.
		await(() -> played.getTable().status != TableStatus.MOTION);

		// the lobby is left, its pages with it; Main's Highscore, its 8 ball games, the row's Watch replay
		lobbyController.pause().stop().destroy();
		StandIn.app().getSharedPreferences("version_handler", 0).edit().putInt("vc_install", 1).putInt("vc_last", 1).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Main's highscore button starts Highscore for result, and that intent builds the
		// activity.
		main.findViewById(R.id.btn_menu_sp_hscore).performClick();
		IntentForResult[] started = new IntentForResult[1];
		await(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
		Highscore highscore = Robolectric.buildActivity(Highscore.class, started[0].intent).setup().get();
		ViewGroup header = (ViewGroup) highscore.findViewById(R.id.container);
		// Item 1 of the header's last chooser selects the online page, applied once the main
		// looper idles.
		header.getChildAt(header.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		View online = highscore.getSupportFragmentManager().findFragmentByTag(highscore.getString(R.string.tag_frag_hc_online)).getView();
		online.findViewById(R.id.drop_sp_mp).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ListView list = (ListView) online.findViewById(R.id.list_highscore);
		// Carol's uploaded game is the one row listed.
		await(() -> list.getAdapter().getCount() == 1);
		// A long press on row 0, then item 1 of its menu, asks for the replay, which starts
		// GameActSPEC from Highscore.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		await(() -> (started[0] = shadowOf(highscore).getNextStartedActivityForResult()) != null);
		assertEquals(GameActSPEC.class.getName(), started[0].intent.getComponent().getClassName());

		// the spectator's table: each ball where the uploaded moves left it
		Ball[] balls = Robolectric.buildActivity(GameActSPEC.class, started[0].intent).setup().get().game.getTable().balls;
		Ball[] end = played.getTable().balls;
		// Waits until every ball matches the locally played table in type, pocketed state and
		// exact mid position, so the replay reached the same end state.
		await(() -> {
			for (int i = 0; i < end.length; i++) {
				if (balls[i].bt != end[i].bt || balls[i].isPocketed() != end[i].isPocketed()
						|| balls[i].getMidPos().x != end[i].getMidPos().x || balls[i].getMidPos().y != end[i].getMidPos().y) return false;
			}
			return true;
		});
		// the shot moved the cue ball away from where it was placed
		assertNotEquals(52f, played.getTable().cueBall.getMidPos().y, 0.5f);
	}

	@Test
	public void aReplayAskedForOnTheProfileOverTheLobbyStartsThereAndItsLoadingDialogGoes() {
		// alice leaves the game: it is among her latest games
		alice.send("g:leave");
		// Profile.open starts the profile for result from the lobby. The lobby is then paused and
		// stopped, as a covering screen leaves it.
		Profile.open(lobby, alice.getGuid());
		Intent opened = shadowOf(lobby).getNextStartedActivityForResult().intent;
		lobbyController.pause().stop();
		Profile profile = Robolectric.buildActivity(Profile.class, opened).setup().get();
		ViewGroup header = (ViewGroup) profile.findViewById(R.id.container);
		// Item 1 of the profile header's last chooser switches to the page of latest games.
		header.getChildAt(header.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		ListView latest = (ListView) profile.getSupportFragmentManager()
				.findFragmentByTag(profile.getString(R.string.tag_frag_profile_games)).getView().findViewById(R.id.list);
		// Once the single row is listed, clicking its time text asks for the replay from the
		// profile.
		await(() -> latest.getAdapter() != null && latest.getAdapter().getCount() == 1);

		((GameListEntry) latest.getAdapter().getItem(0)).getView().findViewById(R.id.txt_listrow_game_time).performClick();
		IntentForResult[] started = new IntentForResult[1];
		await(() -> (started[0] = shadowOf(profile).getNextStartedActivityForResult()) != null);
		assertEquals(GameActSPEC.class.getName(), started[0].intent.getComponent().getClassName());
		// the profile's loading dialog showed until then; the covered lobby showed none
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The profile's ProgressDialog must close after the start. games.loadingDialog must not
		// show, since the lobby was stopped.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(games.loadingDialog.isShowing());
	}
}
