package com.zallevia.mpclient.activity.lobby;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.callbacks.ChallengeListener;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.highscore.Highscore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	/**
	 * Created anew for every test in openLobby and closed in close, so no connection outlives its
	 * test.
	 */
	private StandIn standIn;
	/**
	 * The app's own connection as returned by login; tests read its guid, name and rating from it
	 * and check whether it was stopped.
	 */
	private MPServer server;
	/**
	 * Kept beside lobby so a test can drive the lifecycle itself. The header test replaces it with
	 * a second screen, which close then tears down.
	 */
	private ActivityController<Lobby> screen;
	private Lobby lobby;

	/**
	 * Logs in before the Lobby is built and set up, so the activity starts with a connection
	 * already in place.
	 */
	@Before
	public void openLobby() throws Exception {
		standIn = new StandIn();
		server = standIn.login();
		screen = Robolectric.buildActivity(Lobby.class).setup();
		lobby = screen.get();
	}

	/**
	 * The isDestroyed check skips the lifecycle calls when a test has already destroyed the
	 * screen, as closingTheLobbyDeniesAnOpenChallenge does.
	 */
	@After
	public void close() throws Exception {
		// closed first, so that no callback of the closing connection reaches it after the test
		if (!lobby.isDestroyed()) screen.pause().stop().destroy();
		standIn.close();
	}

	/**
	 * Turns a TextView's CharSequence into a String, so assertEquals compares content rather than
	 * objects.
	 */
	private static String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void headerJoinsARoomAndStoresAndSendsTheChosenStatus() {
		LobbyHeaderFragment header = lobby.headerFragment;
		assertEquals("Lobby", text((TextView) header.getView().findViewById(R.id.title)));
		// Waits for a non-negative current id and a loaded room list. The joined room must equal
		// the id stored under lobby_room_last, where -1 is only the default when nothing is
		// stored.
		await(() -> header.retainFragment.getCurrentId() >= 0 && header.retainFragment.getEntries() != null);
		assertEquals(lobby.getSharedPreferences("prefs_mp", 0).getLong("lobby_room_last", -1),
				header.retainFragment.getCurrentId());
		// No other client has logged in yet, so a count of one is the app's own player alone.
		await(() -> lobby.playerListFragment.adapter != null && lobby.playerListFragment.adapter.getCount() == 1);

		// another room, picked from the room chooser
		header.serverTabs.getView().performClick();
		// Item 1 of the room chooser corresponds to getEntries()[1], whose id the next line reads
		// as the expected room.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		long room = header.retainFragment.getEntries()[1].id;
		await(() -> header.retainFragment.getCurrentId() == room);

		// Do not disturb, picked from the status chooser (the last one in the header): stored and sent
		ViewGroup choosers = (ViewGroup) header.getView().findViewById(R.id.container);
		choosers.getChildAt(choosers.getChildCount() - 1).performClick();
		// Item 2 of the status chooser is stored as 2 under mp_status_dropdown and must reach bob
		// as DND.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, lobby.getSharedPreferences("prefs_mp", 0).getInt("mp_status_dropdown", 0));
		MPServer other = standIn.other("bob");
		// Each poll sends a fresh status request before reading bob's player data, so the check
		// repeats until the answer shows DND.
		await(() -> {
			other.requestGameStatus(server.getGuid());
			return other.getPlayerData().getStatus(server.getGuid()) == PlayerStatus.DND;
		});

		// a later visit rejoins that room, and the chooser shows it
		screen.pause().stop().destroy();
		// The new controller and activity replace both fields, so close and the following checks
		// act on this second screen.
		screen = Robolectric.buildActivity(Lobby.class).setup();
		lobby = screen.get();
		LobbyHeaderFragment again = lobby.headerFragment;
		await(() -> again.retainFragment.getCurrentId() == room && again.retainFragment.getEntries() != null);
		// The chooser's text must equal the second entry's label, which shows that the restored
		// room is displayed and not only joined.
		assertEquals(again.retainFragment.getEntries()[1].getLabel(),
				text((TextView) again.serverTabs.getView().findViewById(R.id.text)));
	}

	@Test
	public void pagesSwitchAndTheInfoPanelShowsOnlyWithPlayersAndTournaments() {
		// Item 2 of the first chooser switches to the game list page, which hides both the info
		// panel and the player list.
		InfoFragment info = (InfoFragment) lobby.getSupportFragmentManager().findFragmentById(R.id.frag_info);
		ViewGroup choosers = (ViewGroup) lobby.headerFragment.getView().findViewById(R.id.container);
		choosers.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Fragment transactions run on the main looper, so it is idled before visibility is
		// checked.
		ShadowLooper.idleMainLooper();
		assertTrue(info.isHidden());
		assertTrue(lobby.playerListFragment.isHidden());
		assertFalse(lobby.getSupportFragmentManager().findFragmentByTag(lobby.getString(R.string.tag_frag_gamelist)).isHidden());

		choosers.getChildAt(0).performClick();
		// Item 1 is the tournament page: the info panel shows again and the game list hides.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertFalse(info.isHidden());
		assertTrue(lobby.getSupportFragmentManager().findFragmentByTag(lobby.getString(R.string.tag_frag_gamelist)).isHidden());
	}

	@Test
	public void infoShowsOwnNameRatingRankStatsAndNewsThatOpensItsLink() {
		InfoFragment info = (InfoFragment) lobby.getSupportFragmentManager().findFragmentById(R.id.frag_info);
		// the server's stats: one player online, no game running or played
		await(() -> text(info.rankView).equals("1") && text(info.gamesPlayedView).equals("0"));
		assertEquals("1", text(info.onlineCountView));
		assertEquals("0", text(info.gamesRunningView));
		assertEquals(server.getPlayerName(), text(info.nameView));
		// The rating shown is the int the player data holds for the own guid, written as a decimal
		// string.
		assertEquals("" + server.getPlayerData().getIntValue(server.getGuid()), text(info.ratingView));

		ListView news = (ListView) info.getView().findViewById(R.id.list);
		await(() -> news.getAdapter().getCount() == 1);
		// Clicking the single news row starts a chooser that wraps a VIEW intent whose data string
		// is the entry's mUri.
		news.performItemClick(null, 0, 0);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(((NewsItemEntry) info.infoAdapter.getEntry(0)).newsItem.mUri, link.getDataString());
	}

	@Test
	public void lostNetworkShowsTheDialogAndReturnClosesTheLobby() throws Exception {
		standIn.server.close();
		await(() -> ShadowDialog.getLatestDialog() instanceof NetworkLostDialog);
		NetworkLostDialog dialog = (NetworkLostDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(lobby.getString(R.string.diag_network_lost_title), text((TextView) dialog.findViewById(R.id.title)));
		Button ret = (Button) dialog.findViewById(R.id.btn_negative);
		assertEquals(lobby.getString(R.string.btn_return), ret.getText().toString());
		// The Return button both finishes the Lobby and stops the app's connection.
		ret.performClick();
		assertTrue(lobby.isFinishing());
		assertTrue(server.isStopped());
	}

	@Test
	public void closingTheLobbyDeniesAnOpenChallenge() {
		// Only the close is recorded. bob is the challenger here, so onChallenge stays empty.
		MPServer other = standIn.other("bob");
		AtomicBoolean answered = new AtomicBoolean();
		other.addChallengeListener(new ChallengeListener() {
			public void onChallenge(long id, String name) {
			}

			public void onChallengeClosed() {
				answered.set(true);
			}
		});
		other.challengePlayer(server.getGuid());
		// The incoming challenge is shown as lobby.dialog. Destroying the screen while it is open
		// must close the challenge for bob.
		await(() -> lobby.dialog != null && lobby.dialog.isShowing());
		screen.pause().stop().destroy();
		await(answered::get);
	}

	@Test
	public void menuOpensTheOnlineHighscoreWhichLeavesTheConnectionOpen() {
		// The menu item starts Highscore. Building it from that intent must show the online
		// fragment, and destroying it must leave the connection running.
		shadowOf(lobby).clickMenuItem(R.id.menu_item_mp_highscore);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<Highscore> highscore = Robolectric.buildActivity(Highscore.class, started).setup();
		assertTrue(highscore.get().getSupportFragmentManager()
				.findFragmentByTag(lobby.getString(R.string.tag_frag_hc_online)).isVisible());
		highscore.pause().stop().destroy();
		assertFalse(server.isStopped());
	}

	@Test
	public void backLeavesTheLobbyAndStopsTheConnection() {
		assertFalse(server.isStopped());
		// Both key-down and key-up are dispatched, the pair a back press delivers. The lobby must
		// then be finishing and the connection stopped.
		lobby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lobby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(lobby.isFinishing());
		assertTrue(server.isStopped());
	}
}
