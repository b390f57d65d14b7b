/*
 * Plays single-player games in GameActSP, started the way Main's Start button starts them, on the
 * TableView that advanced graphics off selects. startFromMain steps Main's selectors, presses
 * Start and builds the game from the intent Main started. drawFrames then lets the first frames
 * run the start task. Helpers turn table coordinates into touches, hold buttons for a given time
 * and wait by polling with the main looper idled. Tests cover an 8 Ball two-player shot, a refused
 * placement, a bot turn with the pocket row, spin from SpinAct, leaving through back, and Make 15
 * ending in a win or a loss.
 */
package com.zallevia.onlinepool.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.game.MoveEvent;
import com.zallevia.game.Table;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.helpers.BallResources;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;
import com.zallevia.onlinepool.Main;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.highscore.HighscoreStore;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The single-player game, opened as Main's Start button opens it, on the Canvas table.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActSPTest {

	private PoolContext app;
	private Main main;
	private GameActSP act;
	private Game game;
	private Table table;
	private TableView view;

	@Before
	public void canvasTable() {
		app = (PoolContext) RuntimeEnvironment.getApplication();
		// Runs before each test, so every game built afterwards uses the TableView the tests cast
		// act.tableView to.
		app.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE).edit().putBoolean("graphics_advanced", false).commit();
	}

	/** Picks the setup in Main's selectors (steps past the first item of each), presses Start and opens what Main started. */
	private void startFromMain(int typeSteps, int playerSteps, int strengthSteps) {
		// No version codes are stored here, unlike MenuTestSupport.startMain, so Main may start
		// other activities first; the loop below skips every intent that is not GameActSP.
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btn_menu_sp).performClick();
		for (int i = 0; i < typeSteps; i++)
			main.findViewById(R.id.sel_menu_gametype).findViewById(R.id.img_menu_selector_next).performClick();
		for (int i = 0; i < playerSteps; i++)
			main.findViewById(R.id.sel_menu_plyer).findViewById(R.id.img_menu_selector_next).performClick();
		for (int i = 0; i < strengthSteps; i++)
			main.findViewById(R.id.sel_menu_botstrength).findViewById(R.id.img_menu_selector_next).performClick();
		main.findViewById(R.id.btn_menu_sp_start).performClick();
		IntentForResult started;
		do
			started = shadowOf(main).getNextStartedActivityForResult();
		while (!started.intent.getComponent().getClassName().equals(GameActSP.class.getName()));
		act = Robolectric.buildActivity(GameActSP.class, started.intent).setup().get();
		game = act.game;
		table = game.getTable();
		// Start registers the new game with the application, so the application's current game is
		// this same object.
		assertSame(app.getGame(), game);
		view = (TableView) act.tableView;
	}

	/** The host gives the table's surface its frames; the first drawn one reports the view ready, and the game starts. */
	private void drawFrames() throws InterruptedException {
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888));
		view.onDraw(canvas);
		view.onDraw(canvas);
		waitFor("the game to start", 5000, () -> act.task != null && act.task.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static void waitFor(String what, long ms, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// The main looper is idled before each check, and the 20 ms sleep lets background
			// tasks such as the start task and the shot make progress between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A quick tap on the table at a point in table units. */
	private void tapTable(float x, float y) {
		float scale = view.tableWidth / 34.3f;
		touch(view, MotionEvent.ACTION_DOWN, x * scale, y * scale);
		touch(view, MotionEvent.ACTION_UP, x * scale, y * scale);
	}

	private void press(View button, long holdMs) throws InterruptedException {
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		Thread.sleep(holdMs);
		touch(button, MotionEvent.ACTION_UP, 1, 1);
	}

	/** Presses the button where it shows, through the window. */
	private void pressInWindow(View button, long holdMs) throws InterruptedException {
		int[] at = new int[2];
		button.getLocationInWindow(at);
		View window = act.getWindow().getDecorView();
		// Touching the decor view at the button's centre, in window coordinates, tests the
		// button's layout and hit testing as well as its listener. getLocationInWindow gives the
		// top-left corner the centre is measured from.
		touch(window, MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
		Thread.sleep(holdMs);
		touch(window, MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
	}

	/** Places the cue ball with a tap and confirms it with the place button: the table goes to AIM. */
	private void placeAndConfirm(float x, float y) throws InterruptedException {
		tapTable(x, y);
		assertEquals(x, table.cueBall.getMidPos().x, 0.01f);
		assertEquals(y, table.cueBall.getMidPos().y, 0.01f);
		// While the white is being placed, a short press on the shoot button confirms the
		// placement.
		press(act.shootButton, 10);
		assertEquals(TableStatus.AIM, table.status);
	}

	/** Holds Shoot, checks the cue is pulled back meanwhile, releases, and waits until the balls stop. */
	private void shoot(long holdMs) throws InterruptedException {
		// The strike count is read from the current player, but the wait checks player1, so shoot
		// expects player1 to be the one shooting.
		int strikes = game.getCurrPlayer().mStrikes;
		touch(act.shootButton, MotionEvent.ACTION_DOWN, 1, 1);
		Thread.sleep(holdMs);
		// The positive shot power while the button is still held shows the charge builds during
		// the press.
		assertTrue("the cue is pulled back", view.shotPower > 0);
		touch(act.shootButton, MotionEvent.ACTION_UP, 1, 1);
		waitFor("the shot", 3000, () -> game.history.size() > 0 && game.history.lastElement() instanceof MoveEvent
				&& game.player1.mStrikes == strikes + 1);
		// Both checks are needed: besides the table leaving MOTION, shotTask must have cleared,
		// showing the shot's background work has ended.
		waitFor("the balls to stop", 20000, () -> table.status != TableStatus.MOTION && act.shotTask == null);
	}

	@Test
	public void eightBallAgainstAPlayer() throws Exception {
		startFromMain(0, 0, 0);
		assertEquals(GameType.SP_TWO_PLAYERS, game.gameType);
		assertEquals(Game.BillardType.BALL8, game.billardType);
		drawFrames();
		assertEquals(TableStatus.BREAK, table.status);
		Vect[] before = new Vect[table.balls.length];
		for (int i = 0; i < before.length; i++)
			before[i] = table.balls[i].getMidPos().clone();

		placeAndConfirm(17.15f, 52f);
		// both turn buttons are laid out on the screen and take a touch there, turning opposite ways
		assertTrue(act.turnLeftButton.getWidth() > 0 && act.turnRightButton.getWidth() > 0);
		float angle = act.tableView.getAim().getAngle();
		pressInWindow(act.turnRightButton, 100);
		float right = act.tableView.getAim().getAngle();
		pressInWindow(act.turnLeftButton, 100);
		// The product of the two angle changes is negative only if they have opposite signs. From
		// 0, a right turn to 0.2 and then a left turn to 0.1 gives 0.2 × −0.1 < 0.
		assertTrue((right - angle) * (act.tableView.getAim().getAngle() - right) < 0);
		tapTable(17.15f, 20f);
		// The white lies at x 17.15, so a tap at the same x aims straight along the table and the
		// aim's x is zero.
		assertEquals(0f, act.tableView.getAim().x, 0.001f);

		shoot(1000);
		boolean moved = false;
		for (int i = 0; i < before.length; i++)
			moved |= table.balls[i] != table.cueBall && table.balls[i].getMidPos().distanceTo(before[i]) > 0.1f;
		assertTrue("the cue ball hit the rack", moved);
		assertTrue(table.status == TableStatus.AIM || table.status == TableStatus.FOUL);
		// The turn must pass only when nothing dropped; if a ball was pocketed, the shooter may
		// keep the turn, so no player is checked then.
		if (table.pocketedBalls.isEmpty())
			assertSame("the turn passes", game.player2, game.getCurrPlayer());
		waitFor("the turn label", 2000, () -> act.bottomMsgText.getText().toString()
				.equals(game.getCurrPlayer() == game.player1 ? "Player 1" : "Player 2"));
	}

	@Test
	public void aPlaceOnAnotherBallIsRefused() throws Exception {
		startFromMain(0, 0, 0);
		drawFrames();
		Ball other = table.balls[0] == table.cueBall ? table.balls[1] : table.balls[0];
		// Another ball is moved onto the point the other tests place the white on.
		other.setMidPos(new Vect(17.15f, 52f));
		Vect cue = table.cueBall.getMidPos().clone();

		// The tap lands 0.45 and 0.5 units from that ball's centre, on the ball itself, so the
		// white must not move at all.
		tapTable(17.6f, 52.5f);
		assertEquals(cue.x, table.cueBall.getMidPos().x, 0f);
		assertEquals(cue.y, table.cueBall.getMidPos().y, 0f);
		press(act.shootButton, 10);
		assertEquals("the place button stays off", TableStatus.BREAK, table.status);
	}

	@Test
	public void nineBallBotTakesItsTurn() throws Exception {
		// One type step, one player step and two strength steps give a bot game, and the asserts
		// below pin the bot's strength at 3.
		startFromMain(1, 1, 2);
		assertEquals(GameType.SP_BOT, game.gameType);
		assertEquals(3, game.player2.mBotStrength);
		// Making player2 current before the game starts lets the bot take the first shot.
		game.setCurrPlayer(game.player2);
		drawFrames();

		// The wait needs the bot to have struck, the turn to be back with player1 and the balls to
		// be still, so it allows up to 40 s.
		waitFor("the bot's turn and then the player's", 40000, () -> game.player2.mStrikes > 0
				&& game.getCurrPlayer() == game.player1 && table.status != TableStatus.MOTION);
		assertTrue(table.status == TableStatus.AIM || table.status == TableStatus.FOUL);
		waitFor("the pocket row", 1000, () -> act.pocketView.getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) act.pocketView.findViewById(R.id.img_pocketview_8)).getDrawable());
		// only the pocketed balls show their own image in the row, the others a placeholder
		int[] slots = { R.id.img_pocketview_0, R.id.img_pocketview_1, R.id.img_pocketview_2, R.id.img_pocketview_3,
				R.id.img_pocketview_4, R.id.img_pocketview_5, R.id.img_pocketview_6, R.id.img_pocketview_7, R.id.img_pocketview_8 };
		for (Ball ball : table.balls) {
			if (ball == table.cueBall)
				continue;
			// Slots are indexed by ball-type ordinal, so ordinals 0 to 8 map to img_pocketview_0
			// to img_pocketview_8.
			ImageView slot = (ImageView) act.pocketView.findViewById(slots[ball.bt.ordinal()]);
			assertEquals(ball.bt + " pocketed " + ball.isPocketed(), ball.isPocketed(),
					shadowOf(slot.getDrawable()).getCreatedFromResId() == BallResources.getNoShadowBallDrawable(ball.bt));
		}
	}

	@Test
	public void spinSetInSpinActReachesTheShot() throws Exception {
		startFromMain(0, 0, 0);
		drawFrames();
		touch(act.spinView, MotionEvent.ACTION_DOWN, 1, 1);
		// Touching the spin view starts SpinAct, and the test builds SpinAct from that intent as
		// the system would.
		Intent spinIntent = shadowOf(act).getNextStartedActivity();
		assertEquals(SpinAct.class.getName(), spinIntent.getComponent().getClassName());
		SpinAct spin = Robolectric.buildActivity(SpinAct.class, spinIntent).setup().get();
		View ball = spin.spinView;
		// The touch lands at three quarters of the ball's width and half its height, right of
		// centre, which gives a spinX above 0.3.
		touch(ball, MotionEvent.ACTION_DOWN, ball.getWidth() * 0.75f, ball.getHeight() / 2f);
		float spinX = spin.spinView.spinX;
		assertTrue(spinX > 0.3f);
		spin.findViewById(R.id.btn_spin_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the close button and an idle, the game's spin view holds the exact spinX chosen in
		// SpinAct.
		assertEquals(spinX, act.spinView.spinX, 0f);

		placeAndConfirm(17.15f, 52f);
		press(act.shootButton, 200);
		waitFor("the shot", 3000, () -> game.history.size() > 0 && game.history.lastElement() instanceof MoveEvent);
		// The spin the player chose is carried into the recorded MoveEvent.
		assertEquals(spinX, ((MoveEvent) game.history.lastElement()).spinX, 0.001f);
		act.leaveGame();
	}

	@Test
	public void backOpensLeaveOrReturnAndLeavingEndsTheGame() throws Exception {
		startFromMain(0, 0, 0);
		drawFrames();
		// The first back press opens the dialog and Return keeps the game; the second press opens
		// it again and Leave finishes the game and clears the application's game.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Return", ((TextView) dialog.findViewById(R.id.btn_negative)).getText().toString());
		dialog.findViewById(R.id.btn_negative).performClick();
		assertFalse(act.isFinishing());
		assertSame(game, app.getGame());

		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Leave", ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
		dialog.findViewById(R.id.btn_positive).performClick();
		assertTrue(act.isFinishing());
		assertEquals(null, app.getGame());
	}

	/** The black lies before the SW pocket, and the white is placed and shot at it. */
	private void shootTheBlackIntoTheSouthWestPocket() throws Exception {
		table.eightBall.setMidPos(new Vect(5.7f, 55.7f));
		drawFrames();
		// The white at (11.7, 49.7) sits 6 units right of the black and 6 units above it, so the
		// tap on the black aims along that diagonal toward the pocket.
		placeAndConfirm(11.7f, 49.7f);
		tapTable(5.7f, 55.7f);
		shoot(800);
	}

	@Test
	public void makeFifteenOnePlayerEndsInTheWinDialog() throws Exception {
		startFromMain(2, 0, 0);
		assertEquals(GameType.SP_ONE_PLAYER, game.gameType);
		// The rack is cleared but for the black.
		for (Ball b : table.balls)
			if (b != table.cueBall && b != table.eightBall)
				b.setPocketed(true);
		shootTheBlackIntoTheSouthWestPocket();
		assertEquals(TableStatus.ENDED, table.status);
		assertSame(game.player1, table.getWinner());
		// After the win, the Make 15 high score store must hold exactly one score.
		HighscoreStore scores = new HighscoreStore(app, Game.BillardType.MAKE15);
		SharedPreferences achieved = app.getSharedPreferences("pref_achieve", Context.MODE_PRIVATE);
		// BLACK_BREAK is unlocked last, and each unlock posts its toast after storing it
		waitFor("the score and the achievements with their toasts", 2000, () -> scores.getTopScores().length == 1
				&& achieved.getBoolean("BLACK_BREAK", false) && ShadowToast.shownToastCount() == achieved.getAll().size());
		IntentForResult win = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(WinDialog.class.getName(), win.intent.getComponent().getClassName());
		// The game starts WinDialog for a result, with "win" set to true.
		assertTrue(win.intent.getBooleanExtra("win", false));
		assertTrue(achieved.getBoolean("GAME_WIN_1MIN", false));
		shadowOf(Looper.getMainLooper()).idle();
		int toasts = ShadowToast.shownToastCount();
		// Repeating the ENDED change checks that the end is handled once: toasts, high scores and
		// count_games must not grow.
		act.onStatusChanged(TableStatus.ENDED, TableStatus.ENDED);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("achievements unlock once", toasts, ShadowToast.shownToastCount());
		assertEquals(1, scores.getTopScores().length);
		assertEquals("the game counts once", 1, app.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE).getInt("count_games", 0));

		WinDialog dialog = Robolectric.buildActivity(WinDialog.class, win.intent).setup().get();
		assertEquals(app.getString(R.string.game_win), ((TextView) dialog.findViewById(R.id.txt_sp_submit_win)).getText());
		assertTrue(((TextView) dialog.findViewById(R.id.txt_windialog_duration)).getText().toString().endsWith(" min."));
		assertEquals("" + game.player1.mScore, ((TextView) dialog.findViewById(R.id.txt_windialog_score)).getText());
		// The strike count is "1" because the single shot at the black ended the game.
		assertEquals("1", ((TextView) dialog.findViewById(R.id.txt_windialog_strikes)).getText());
		dialog.findViewById(R.id.btn_return).performClick();
		assertTrue(dialog.isFinishing());
		// Returning RESULT_OK for WinDialog's intent finishes the game activity and clears the
		// application's game.
		shadowOf(act).receiveResult(win.intent, Activity.RESULT_OK, null);
		assertTrue(act.isFinishing());
		assertEquals(null, app.getGame());
	}

	@Test
	public void makeFifteenLostByTheBlackEarlyUnlocksNoAchievement() throws Exception {
		startFromMain(2, 0, 0);
		// the rack is still on the table
		shootTheBlackIntoTheSouthWestPocket();
		assertEquals(TableStatus.ENDED, table.status);
		// With the rack still on the table, potting the black loses, so player2 is the winner.
		assertSame(game.player2, table.getWinner());
		// the end as the table tells it, here on the test's thread
		act.onStatusChanged(TableStatus.ENDED, TableStatus.ENDED);
		// The early black loses the game, so BLACK_BREAK must stay unset.
		assertFalse(app.getSharedPreferences("pref_achieve", Context.MODE_PRIVATE).getBoolean("BLACK_BREAK", false));
	}
}
