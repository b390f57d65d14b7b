/*
 * Tests the Highscore activity as Main launches it. Each test logs in against a fresh StandIn;
 * open() stores version counters, clicks Main's highscore button, waits for the started intent and
 * builds Highscore from it, keeping the controller in screen for teardown. The helpers read rows
 * from a list adapter and pick dropdown entries through the alert dialog a tap opens. The Personal
 * tab is checked against scores saved through HighscoreStore per billiard type and against the
 * empty case, where destroying the screen must stop the server; the Online tab is checked against
 * players and a replay that another client creates on the server.
 */
package com.zallevia.onlinepool.highscore;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.game.Game.BillardType;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.Main;
import com.zallevia.onlinepool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The highscore screen as Main opens it once connected (Personal tab first). */
@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
	private StandIn standIn;
	private MPServer server;
	/**
	 * Static because the static open() stores the controller here; close() uses it to drive the
	 * lifecycle to destroy.
	 */
	private static ActivityController<Highscore> screen;

	@Before
	public void login() throws Exception {
		standIn = new StandIn();
		server = standIn.login();
	}

	@After
	public void close() throws Exception {
		// The empty-scores test destroys the screen itself, so the lifecycle is only driven here
		// while the activity is still alive.
		if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
		standIn.close();
	}

	/** Main's Highscore button: connected, then the highscore screen. */
	private static Highscore open() {
		// Both counters are written with commit, which stores them synchronously, so Main reads
		// them when it is built right after.
		RuntimeEnvironment.getApplication().getSharedPreferences("version_handler", 0).edit()
				.putInt("vc_install", 1).putInt("vc_last", 1).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btn_menu_sp_hscore).performClick();
		// The activity start comes some time after the click, so the started intent is polled for
		// before it is taken.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Highscore.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(Highscore.class, started).setup();
		return screen.get();
	}

	/**
	 * Looks the Personal fragment up by its tag string, then its list view; this needs the
	 * fragment's view to exist, so it only works after setup.
	 */
	private static ListView personalList(Highscore activity) {
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.tag_frag_hc_personal)).getView().findViewById(R.id.list);
	}

	private static String score(ListAdapter adapter, int row) {
		// getView with no recycled view and no parent inflates a fresh row; an empty-list row has
		// no txt_score, so it returns null and this helper would throw.
		return ((TextView) adapter.getView(row, null, null).findViewById(R.id.txt_score)).getText().toString();
	}

	/** Picks an entry of a dropdown or chooser as a user does: a tap, then the entry. */
	private static void pick(View chooser, int index) {
		chooser.performClick();
		// Idling the main looper runs whatever the chosen item posted before the caller asserts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void personalTabListsTheSavedScoresOfTheChosenType() {
		// Two BALL8 scores and one BALL9 score: the list shows BALL8 first with 120 above 80, and
		// after picking entry 1 of the type dropdown the same adapter object holds only the BALL9
		// score 60.
		new HighscoreStore(StandIn.app(), BillardType.BALL8).saveScore(1000L, 80);
		new HighscoreStore(StandIn.app(), BillardType.BALL8).saveScore(2000L, 120);
		new HighscoreStore(StandIn.app(), BillardType.BALL9).saveScore(3000L, 60);
		Highscore activity = open();
		ListAdapter rows = personalList(activity).getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("120", score(rows, 0));
		assertEquals("80", score(rows, 1));

		pick(activity.findViewById(R.id.drop_type), 1);
		assertEquals(1, rows.getCount());
		assertEquals("60", score(rows, 0));
	}

	@Test
	public void personalTabWithoutScoresShowsTheEmptyRowAndClosingStopsTheConnection() {
		ListAdapter rows = personalList(open()).getAdapter();
		// With no saved scores the adapter still holds one row, the empty row without a txt_score
		// view.
		assertEquals(1, rows.getCount());
		assertNull(rows.getView(0, null, null).findViewById(R.id.txt_score));
		screen.pause().stop().destroy();
		assertTrue(server.isStopped());
	}

	@Test
	public void onlineTabListsPlayersAndGamesFromTheServerAndUpdatesThem() {
		Highscore activity = open();
		ViewGroup header = (ViewGroup) activity.findViewById(R.id.container);
		// The header's last child is the tab chooser; its entry 1 switches to the Online tab.
		pick(header.getChildAt(header.getChildCount() - 1), 1);
		HighscoreOnlineFragment online = (HighscoreOnlineFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.tag_frag_hc_online));
		ListView list = online.listView;
		// Only the logged-in player is listed at first; bob's connection makes it two.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		MPServer other = standIn.other("bob");
		await(() -> list.getAdapter().getCount() == 2);

		// games: a replay of 8 ball against the bot that the other player submits
		pick(online.getView().findViewById(R.id.drop_sp_mp), 0);
		assertEquals(View.VISIBLE, online.getView().findViewById(R.id.drop_type).getVisibility());
		await(() -> list.getAdapter() == online.gameList);
		assertEquals(0, list.getAdapter().getCount());
		// bob records a replay through raw commands: new with the game type and billiard type
		// codes, a shot with his guid and 1000, then commit; the list then gains one row carrying
		// his name.
		other.send("re:new:" + GameType.SP_BOT.toInt() + ":" + BillardType.BALL8.toInt());
		other.send("re:shot:" + other.getGuid() + ":" + 1000);
		other.send("re:commit");
		await(() -> list.getAdapter().getCount() == 1);
		TextView names = (TextView) list.getAdapter().getView(0, null, null).findViewById(R.id.txt_listrow_game_names);
		assertEquals(other.getPlayerName(), names.getText().toString());
	}
}
