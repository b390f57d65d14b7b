/*
 * Checks the win dialog's Submit path against a StandIn server. A second client, bob, mirrors a
 * replay list through EntryListReader, a one-shot practice game is set on the application, and
 * WinDialog is built with the win and submit extras. Clicking Submit must disable Return, finish
 * the dialog, leave the app's server disconnected and drop the dialog from the player data
 * listeners; only then is the uploaded game looked for in bob's list, with its game type and
 * score.
 */
package com.zallevia.onlinepool.gameview;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zallevia.game.Game;
import com.zallevia.game.Player;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.EntryListReader;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The single-player game's Submit: the win dialog connects and uploads the game until the server says submitted. */
@RunWith(RobolectricTestRunner.class)
public class SubmitReplayTest {
	/**
	 * Created in the test body and closed by close() after each test.
	 */
	private StandIn standIn;

	@After
	public void close() throws Exception {
		standIn.close();
	}

	@Test
	public void submitConnectsAndUploadsTheGameUntilTheServerAnswers() throws Exception {
		standIn = new StandIn();
		// bob watches the 8 ball replays, where the game turns up
		MPServer bob = standIn.other("bob");
		// A CopyOnWriteArrayList, so await below can read its size while the listener replaces the
		// contents.
		List<Object> replays = new CopyOnWriteArrayList<>();
		EntryListReader reader = new EntryListReader(bob, 102);
		// Each callback hands over the full current list, so replays is cleared and refilled to
		// mirror the latest state.
		reader.addListener(values -> {
			replays.clear();
			replays.addAll(values);
		});

		// a played game: the cue ball placed and one shot
		PoolContext app = (PoolContext) RuntimeEnvironment.getApplication();
		Game game = new Game(GameType.SP_PRACTICE, Game.BillardType.BALL8, new Player(-5, "Player 1"), new Player(-4, "Opponent"));
		// Statuses are set by hand before placing and shooting rather than reached through play;
		// placeWhite returning true confirms the cue ball sits at (10, 52).
		game.getTable().setStatus(TableStatus.BREAK);
		assertTrue(game.placeWhite(new Vect(10, 52)));
		game.getTable().setStatus(TableStatus.AIM);
		game.makeMove(new Vect(0, -1), 0.3f, new Vect(0, 0));
		app.setGame(game);

		// With both win and submit set, the dialog shows btn_submit, checked as VISIBLE below.
		Intent intent = new Intent(app, WinDialog.class).putExtra("win", true).putExtra("submit", true);
		WinDialog dialog = Robolectric.buildActivity(WinDialog.class, intent).setup().get();
		View submit = dialog.findViewById(R.id.btn_submit);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		// Return is already disabled right after the click, before the upload has finished.
		assertFalse(dialog.findViewById(R.id.btn_return).isEnabled());
		await(dialog::isFinishing);
		// the answer ended the upload's connection
		assertFalse(app.getServer().isConnected());
		// and the finished dialog no longer listens to the player data
		java.lang.reflect.Field listeners = EntryDataStore.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertFalse(((List<?>) listeners.get(app.getServer().getPlayerData())).contains(dialog));

		await(() -> replays.size() == 1);
		// The single entry is a ListEntryAddPkg whose mListEntry carries the uploaded game as a
		// GameInfoPkg.
		GameInfoPkg replay = (GameInfoPkg) ((ListEntryAddPkg) replays.get(0)).mListEntry;
		assertEquals(GameType.SP_PRACTICE, replay.mGameType);
		assertEquals(1, replay.mScorePlayer1);
	}
}
