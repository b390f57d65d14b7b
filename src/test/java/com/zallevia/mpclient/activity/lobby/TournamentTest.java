/*
 * Tests the lobby's tournament page. openTheTournamentPage picks item 1 of the first header
 * chooser and waits until the fragment found by its tag has a view. The one test reads the page's
 * stats and opens the rules, then toggles sign-up and lets bob sign up so the game starts. bob
 * then leaves so the app wins, and the test checks the raised level and score and the replay of
 * that game. awaitStart polls the lobby's started activities until one names the wanted class,
 * taking any others off the queue on the way.
 */
package com.zallevia.mpclient.activity.lobby;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.game.Game.BillardType;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.RulesAct;
import com.zallevia.onlinepool.gameview.GameActMP;
import com.zallevia.onlinepool.gameview.GameActSPEC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tournament page: the app and bob sign up, play, and the app wins when bob leaves. */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {
	private StandIn standIn;
	private MPServer server;
	private Lobby lobby;
	/**
	 * Assigned inside the setup's wait, since the fragment exists only after the page switch is
	 * applied.
	 */
	private TournamentInfoFragment page;

	@Before
	public void openTheTournamentPage() throws Exception {
		standIn = new StandIn();
		server = standIn.login();
		lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		ViewGroup choosers = (ViewGroup) lobby.headerFragment.getView().findViewById(R.id.container);
		choosers.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		await(() -> (page = (TournamentInfoFragment) lobby.getSupportFragmentManager()
				.findFragmentByTag(lobby.getString(R.string.tag_frag_tournament))) != null && page.getView() != null);
	}

	@After
	public void close() throws Exception {
		standIn.close();
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}

	/** Waits until the lobby starts the given screen. */
	private void awaitStart(Class<?> screen) {
		await(() -> {
			IntentForResult started = shadowOf(lobby).getNextStartedActivityForResult();
			return started != null && started.intent.getComponent().getClassName().equals(screen.getName());
		});
	}

	@Test
	public void joinPlayWinAndTheOwnGamesWithTheirReplay() {
		// score, level and type from the server's t:stat
		await(() -> text(page.levelView).equals("1"));
		assertEquals("0", text(page.scoreView));
		assertEquals(BillardType.BALL8.getDescr(), text(page.typeView));
		ListView games = (ListView) page.getView().findViewById(R.id.list);
		// One row is already listed before any game is played; after the win, the wait looks for a
		// row that has a names view.
		assertEquals(1, games.getAdapter().getCount());

		// the rules page
		page.getView().findViewById(R.id.btn_info).performClick();
		Intent rules = shadowOf(lobby).getNextStartedActivity();
		assertEquals(RulesAct.class.getName(), rules.getComponent().getClassName());
		// The rules page opens at index 3 passed as EXTRA_INDEX; -1 is only the fallback when the
		// extra is missing.
		assertEquals(3, rules.getIntExtra(RulesAct.EXTRA_INDEX, -1));

		// join and leave again, then join for good: bob signs up too and the tournament game starts
		Button join = (Button) page.getView().findViewById(R.id.btn_join);
		// Each click toggles between signed up, labelled waiting, and not signed up. The third
		// click leaves the app signed up.
		join.performClick();
		assertEquals(lobby.getString(R.string.btn_waiting), text(join));
		join.performClick();
		assertEquals(lobby.getString(R.string.btn_join), text(join));
		join.performClick();
		MPServer bob = standIn.other("bob");
		bob.joinTournament();
		// With both players signed up, the lobby starts the tournament game as GameActMP.
		awaitStart(GameActMP.class);

		// bob leaves: the app wins the tournament game
		bob.send("g:leave");
		// resultDialog is titled Tournament won. Confirming it closes it, and the level rises from
		// 1 to 2 and the score from 0 to 10.
		await(() -> page.resultDialog.isShowing());
		assertEquals("Tournament won", shadowOf(page.resultDialog).getTitle().toString());
		page.resultDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> !page.resultDialog.isShowing() && text(page.levelView).equals("2"));
		assertEquals("10", text(page.scoreView));

		// the own tournament games: the one played, whose menu watches its replay
		await(() -> games.getAdapter().getCount() == 1 && games.getAdapter().getView(0, null, games)
				.findViewById(R.id.txt_listrow_game_names) != null);
		TextView names = (TextView) games.getAdapter().getView(0, null, games).findViewById(R.id.txt_listrow_game_names);
		// the first of the two to sign up is player 1
		assertTrue(text(names).equals(server.getPlayerName() + " - " + bob.getPlayerName())
				|| text(names).equals(bob.getPlayerName() + " - " + server.getPlayerName()));
		// The sign-up order is not fixed here, so either name order is accepted. A long press on
		// the row opens its menu.
		games.getAdapter().getView(0, null, games).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of that menu is Watch replay, and choosing it starts the spectator.
		assertEquals("Watch replay", shadowOf(menu).getItems()[2].toString());
		shadowOf(menu).clickOnItem(2);
		awaitStart(GameActSPEC.class);
	}
}
