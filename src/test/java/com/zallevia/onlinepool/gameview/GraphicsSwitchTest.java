/*
 * Drives a single-player game end to end under Robolectric: Main's menu buttons yield the intent
 * for GameActSP, which is then built from that very intent, and the application's Game is read to
 * check what input did. The test checks that the default table view is the GL AimView in the
 * field's first slot, that the graphics menu item swaps it with a TableView and back while storing
 * the preference, and that the swapped-back view still places the cue ball and shoots. touch feeds
 * synthetic events straight to a view, and await pumps the main looper until a condition holds.
 */
package com.zallevia.onlinepool.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zallevia.game.Game;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.Vect;
import com.zallevia.onlinepool.Main;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.table.AimView;

@RunWith(RobolectricTestRunner.class)
public class GraphicsSwitchTest {

	/**
	 * Builds a one-pointer event whose down and event times are both now, dispatches it
	 * synchronously, then recycles it because MotionEvent.obtain takes events from a shared pool.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Tries up to 800 times, idling the main looper and sleeping 10 ms each round so results
	 * posted from other threads get delivered; after roughly 8 seconds the final assertTrue fails
	 * the test.
	 */
	private static void await(GameAct act, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void gameStartedFromMainWithDefaultGraphicsBuildsAimViewAndTheMenuSwitchesToTheCanvasTableAndBack() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btn_menu_sp).performClick();
		main.findViewById(R.id.btn_menu_sp_start).performClick();
		// Main may start other activities first, so started intents are taken in order until the
		// one for GameActSP turns up.
		Intent started;
		do
			started = shadowOf(main).getNextStartedActivityForResult().intent;
		while (!started.getComponent().getClassName().equals(GameActSP.class.getName()));
		Game game = ((PoolContext) RuntimeEnvironment.getApplication()).getGame();
		GameActSP act = Robolectric.buildActivity(GameActSP.class, started).setup().get();
		LinearLayout field = act.findViewById(R.id.lay_game_field);
		assertTrue(act.tableView instanceof AimView);
		assertSame(act.tableView, field.getChildAt(0));

		// GL can't draw here, so the renderer never loads: its ready call is made by hand.
		act.onReady();
		// Waits until act.task exists and has reached FINISHED before the menu is touched.
		await(act, () -> act.task != null && act.task.getStatus() == android.os.AsyncTask.Status.FINISHED);

		// Each click toggles the graphics mode; the first click writes graphics_advanced as false
		// and puts a TableView in the field's first slot.
		shadowOf(act).clickMenuItem(R.id.menu_item_graphics);
		assertTrue(act.tableView instanceof TableView);
		assertSame(act.tableView, field.getChildAt(0));
		// The default of true means this only passes if the key was actually stored as false.
		assertFalse(act.prefs.getBoolean("graphics_advanced", true));
		shadowOf(act).clickMenuItem(R.id.menu_item_graphics);
		assertTrue(act.tableView instanceof AimView);
		assertSame(act.tableView, field.getChildAt(0));

		// The game goes on through the new GL view: a quick tap places the cue ball in the kitchen.
		AimView aim = (AimView) act.tableView;
		shadowOf(Looper.getMainLooper()).idle();
		// scale maps table units to view pixels: the tap at (10 * scale, 52 * scale) is expected
		// to put the cue ball at table point (10, 52).
		float scale = aim.getMeasuredWidth() / 34.3f;
		touch(aim, MotionEvent.ACTION_DOWN, 10f * scale, 52f * scale);
		touch(aim, MotionEvent.ACTION_UP, 10f * scale, 52f * scale);
		Vect white = game.getTable().cueBall.getMidPos();
		assertEquals(10f, white.x, 0.01f);
		assertEquals(52f, white.y, 0.01f);

		// The first quick press and release on the shoot image leaves the table in AIM; the second
		// press is held 300 ms, and await then waits for game.history to gain an entry.
		View shoot = act.findViewById(R.id.img_shoot);
		touch(shoot, MotionEvent.ACTION_DOWN, 1, 1);
		touch(shoot, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(TableStatus.AIM, game.getTable().status);
		touch(shoot, MotionEvent.ACTION_DOWN, 1, 1);
		Thread.sleep(300);
		touch(shoot, MotionEvent.ACTION_UP, 1, 1);
		await(act, () -> game.history.size() > 0);
	}
}
