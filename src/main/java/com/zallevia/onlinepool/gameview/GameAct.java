/*
 * Base activity for a pool game screen. onCreate reads preferences, loads sounds, wires the chat,
 * shoot and turn buttons, registers a broadcast receiver and, for multiplayer only, builds the
 * table view at once; subclasses supply startGame, stopGame and isMultiplayer. Presses on the
 * shoot and turn buttons start PrepareShotThread and CueAnimator tasks, gated by the shootEnabled
 * and turnEnabled flags. Game and table callbacks change views only through Runnables posted to
 * handler, which run on the UI thread. onReady posts AsyncStarter, registerListeners attaches this
 * activity to the game and table, and leaveGame and onDestroy detach it again.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.game.Ball;
import com.zallevia.game.Ball.BallType;
import com.zallevia.game.Game;
import com.zallevia.game.GameListener;
import com.zallevia.game.Player;
import com.zallevia.game.TableListener;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.helpers.Logger;
import com.zallevia.lib.Vect;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.chat.ChatAct;
import com.zallevia.onlinepool.Achievements;
import com.zallevia.onlinepool.Achievements.Achiev;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.gameview.SpinImageView.SpinTouchAction;
import com.zallevia.onlinepool.highscore.HighscoreStore;
import com.zallevia.onlinepool.table.AimView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

public abstract class GameAct extends FragmentActivity implements
				OnTouchListener, GameListener, TableListener, ReadyListener
{

	/**
	 * Copied from the game in onCreate; it stays 0 when onCreate finishes early because there is
	 * no game.
	 */
	public long gameId = 0;
	/**
	 * Set when the activity object is built; showWinDialog measures the game duration from this
	 * moment.
	 */
	public long createdTime = System.currentTimeMillis();

	public Activity activity;
	public PoolContext poolContext; // to get the client
	SharedPreferences prefs;
	public Handler handler;
	public Game game;
	public TableControl tableView;
	public PocketView pocketView;
	public TextView bottomMsgText;
	public TextView topMsgText;
	public TextView secondsText;
	public ImageView chatButton;
	public ImageView shootButton;
	public ImageView turnLeftButton;
	public ImageView turnRightButton;
	SpinImageView spinView;

	private SoundPool soundPool;
	private float aimSensitivity;
	private boolean directAim;
	private int ballHitSoundId;
	private int ballWallSoundId;
	private LinearLayout allLayout;
	private LinearLayout fieldLayout;
	LinearLayout bottomMsgLayout;
	LinearLayout topMsgLayout;
	private AdView adView;
	LinearLayout adLayout;

	private BroadcastReceiver receiver;
	/**
	 * Cancelled with interruption in onDestroy if it was ever set.
	 */
	AsyncTask task;
	public Bundle savedState; // in onCreate Bundle object
	/**
	 * Read by onTouch to ignore shoot presses; written only through updateShootState.
	 */
	private boolean shootEnabled = false;
	/**
	 * Read by onTouch to ignore turn presses; written only through setTurnEnabled.
	 */
	private boolean turnEnabled = false;
	/**
	 * Makes showWinDialog act once per activity; it is never reset.
	 */
	private boolean winShown = false;
	public boolean chatFilter = true;

	private boolean soundEnabled;
	/**
	 * Time of the last played hit sound, used to space sounds at least 60 ms apart.
	 */
	private long lastSoundTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.activity = this;
		poolContext = (PoolContext) getApplicationContext();
		prefs = poolContext.getSharedPreferences("prefs_mp",
						Context.MODE_PRIVATE);
		handler = new Handler();
		this.savedState = savedInstanceState;

		// Fullscreen
		if (prefs.getBoolean("game_fullscreen", true))
		{
			// requestWindowFeature must run before the setContentView call below, or Android
			// throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
							LayoutParams.FLAG_FULLSCREEN);
		}
		this.getWindow().addFlags(
						LayoutParams.FLAG_KEEP_SCREEN_ON);

		game = poolContext.getGame();
		// With no game, finish before any view lookup; onDestroy checks receiver, tableView,
		// soundPool and adView for null, so this early exit leaves them unset without harm.
		if (game == null)
		{
			Logger.log("GameAct: game is null, finish");
			finish();
			return;
		}
		gameId = game.gameId;
		boolean landscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Locks the orientation in use at start, so later rotations do not change the layout that
		// rebuildTableView sized for.
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.game);
		// Volume keys then adjust the music stream, the same stream soundPool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// preferences
		soundEnabled = prefs.getBoolean("sound_enabled", true);
		chatFilter = prefs.getBoolean("chat_filter", true);
		// A stored value of 50 gives 0.5; the result is passed to tableView.setAimSensitivity.
		aimSensitivity = (float) prefs.getInt("sensitive_aim", 50) / 100f;
		directAim = prefs.getBoolean("direct_aim", false);

		// sound
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// maxStreams, streamType, srcQuality
		ballHitSoundId = soundPool.load(poolContext, R.raw.ball_hit_dry, 1);
		ballWallSoundId = soundPool.load(poolContext, R.raw.ball_wall, 1);

		// Layouts
		allLayout = (LinearLayout) findViewById(R.id.lay_game_all);
		adLayout = (LinearLayout) findViewById(R.id.lay_game_ad_btm);
		bottomMsgLayout = (LinearLayout) findViewById(R.id.lay_game_msg_btm);
		topMsgLayout = (LinearLayout) findViewById(R.id.lay_game_msg_top);
		// Texts
		bottomMsgText = (TextView) findViewById(R.id.txt_game_msg_btm);
		topMsgText = (TextView) findViewById(R.id.txt_game_msg_top);
		secondsText = (TextView) findViewById(R.id.txt_game_secs);

		// Award GAMES achievements for the games counted so far, except for spectators;
		// showWinDialog counts each game
		switch (game.gameType)
		{
			case SPECTATE:
				/* NOP */
				break;
			default:
				SharedPreferences prefs = poolContext.getSharedPreferences(
								"prefs_mp", Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				int gamesCount = prefs.getInt("count_games", 0);
				editor.putInt("count_games", gamesCount);
				editor.commit();
				// The checks are exclusive, so only the highest reached tier is unlocked on this
				// pass; for example 150 games unlock GAMES_100 only.
				if (gamesCount >= 500)
				{
					Achievements.unlockAchievement(poolContext,
									Achiev.GAMES_500, handler);
				}
				else if (gamesCount >= 100)
				{
					Achievements.unlockAchievement(poolContext,
									Achiev.GAMES_100, handler);
				}
				else if (gamesCount >= 10)
				{
					Achievements.unlockAchievement(poolContext,
									Achiev.GAMES_10, handler);
				}
				break;
		}

		// Pocket
		pocketView = (PocketView) findViewById(R.id.grid_pocketview);
		// Buttons
		chatButton = (ImageView) findViewById(R.id.img_chat);
		// All four buttons share this activity's onTouch, which tells them apart by comparing the
		// view.
		chatButton.setOnTouchListener(this);
		shootButton = (ImageView) findViewById(R.id.img_shoot);
		shootButton.setOnTouchListener(this);
		turnLeftButton = (ImageView) findViewById(R.id.img_turn_left);
		turnLeftButton.setOnTouchListener(this);
		turnRightButton = (ImageView) findViewById(R.id.img_turn_right);
		turnRightButton.setOnTouchListener(this);
		// spinViews
		spinView = (SpinImageView) findViewById(R.id.img_spinview);
		spinView.setTouchAction(SpinTouchAction.ACTIVITY);
		poolContext.checkClient();

		// Ads
		if (game.gameType == GameType.MP || game.gameType == GameType.SP_BOT)
		{
			adView = new AdView(this, AdSize.BANNER, getResources().getString(
							R.string.adUnitId));
			adLayout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}

		// Receivers
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zallevia.onlinepool.SPIN_SET");
		filter.addAction(Intent.ACTION_SHUTDOWN);
		receiver = new GameActReceiver(this);
		// The receiver is registered on the application context, so onDestroy must unregister it
		// there; otherwise it would outlive the activity.
		poolContext.registerReceiver(receiver, filter);

		// enable states
		showBottomMessage(getResources().getString(R.string.game_loading));
		clearMessages();

		// Shooting and turning stay off until onAimEnabled or a subclass enables them.
		updateShootState(false, TableStatus.BREAK);
		setTurnEnabled(false);

		if (isMultiplayer())
		{
			// Passing true hands this activity to the new view's constructor; the graphics menu
			// rebuilds with false and passes null instead.
			rebuildTableView(true);
		}
	}

	/**
	 * Rebuilds the table view, scaled to fit the screen
	 */
	private synchronized void rebuildTableView(boolean register)
	{
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		WindowManager wm = (WindowManager) poolContext.getSystemService(Context.WINDOW_SERVICE);
		float w = wm.getDefaultDisplay().getWidth();
		float h = wm.getDefaultDisplay().getHeight();

		// Share of the screen width used by the table
		float proportion = landscape ? 0.86f : 0.77f;
		// Table length to width ratio
		float tableRatio = 1.7900876f;
		// In landscape the limits swap: the short side dx is bounded by the screen height and the
		// long side dy by the width share, each height bound less a 10 px margin.
		float maxW = landscape ? h - 10 : w * proportion;
		float maxH = landscape ? w * proportion : h - 10;

		// Starts just above 1 so the first pass of the loop tries 1.005.
		float scalePercent = 1.01f;
		float dx;
		float dy;
		// Shrinks the table in 0.005 steps from 1.005 until both sides fit. For example, with
		// w=800, h=480 and landscape true: maxW=470 and maxH=688, dx=688*s and dy≈1231.6*s. The
		// height bound decides, so s ends near 0.555 and tableSide is about 381.
		do
		{
			// shrink until the table fits
			scalePercent -= 0.005f;
			dx = w * proportion * scalePercent;
			dy = dx * tableRatio;
		} while (dx > maxW || dy > maxH);

		// Same value as the final dx, truncated to whole pixels.
		int tableSide = (int) (w * proportion * scalePercent);
		fieldLayout = (LinearLayout) findViewById(R.id.lay_game_field);

		// Layout
		if (tableView != null)
		{
			// The old view stops redrawing before it is removed; an AimView is also paused.
			tableView.pauseRedraw();
			if (tableView instanceof AimView)
			{
				tableView.pauseView();
			}
		}
		fieldLayout.removeAllViews();
		// The view type follows the graphics_advanced preference, which the graphics menu item
		// toggles.
		if (prefs.getBoolean("graphics_advanced", true))
		{
			allLayout.setVisibility(View.VISIBLE);
			tableView = new AimView(this, (OnlineGameClient) poolContext.getClient(), register ? this : null, tableSide, landscape);
			fieldLayout.addView((AimView) tableView);
		}
		else
		{
			allLayout.setVisibility(View.VISIBLE);
			tableView = new TableView(this, (OnlineGameClient) poolContext.getClient(), register ? this : null, tableSide, landscape);
			fieldLayout.addView((TableView) tableView);
		}

		// The new view gets the current balls and aim, then the status and turn callbacks are
		// replayed so guide, cue and touch state match the game; these must follow the assignment
		// because both callbacks use tableView.
		tableView.setGame(game);
		tableView.onBallsMoved(game.getTable().balls);
		tableView.setAim(game.getAimDir());

		TableStatus t = game.getTable().status;
		onStatusChanged(t, t);
		onTurnChanged(game.getCurrPlayer());
		tableView.setDirectAim(directAim);
		tableView.setAimSensitivity(aimSensitivity);
	}

	public abstract void startGame();

	public abstract void stopGame();

	public abstract boolean isMultiplayer();

	/**
	 * Posts the start task to the UI thread
	 */
	@Override
	public final void onReady()
	{
		handler.post(new AsyncStarter(this));
	}

	/**
	 * Registers this activity as game and table listener
	 */
	public final void registerListeners()
	{
		// leaveGame and onDestroy remove both registrations again.
		game.setListener(this);
		game.getTable().addListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_game, menu);
		menu.removeItem(R.id.menu_item_randomize);
		menu.removeItem(R.id.menu_item_disconnect);
		menu.removeItem(R.id.menu_item_leave);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_item_graphics:
				// Flips the stored preference and rebuilds the view at once, so the switch takes
				// effect mid-game.
				boolean advanced = prefs.getBoolean("graphics_advanced", true);
				Editor editor = prefs.edit();
				editor.putBoolean("graphics_advanced", !advanced);
				editor.commit();
				rebuildTableView(false);
				break;
			case R.id.menu_item_randomize:
				// nudge every ball by a small random offset
				Random rand = new Random();
				for (Ball ball : game.getTable().getBallsOnTable())
				{
					Vect v = ball.getMidPos();
					ball.setMidPos(new Vect(v.x + rand.nextInt(10) - 5, v.y
									+ rand.nextInt(10) - 5));
				}
				return true;
			case R.id.menu_item_leave:
				OnlineGameClient client = (OnlineGameClient) poolContext.getClient();
				if (client != null)
				{
					client.send("g:leave");
				}
				return false;
			case R.id.menu_item_disconnect:
				client = (OnlineGameClient) poolContext.getClient();
				if (client != null)
				{
					client.disconnect();
				}
				return false;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v == chatButton)
		{
			// The chat screen opens on release only; the press just swaps the image.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				chatButton.setImageResource(R.drawable.btn_chat_small_pressed);
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				chatButton.setImageResource(R.drawable.btn_chat_small);
				ChatAct.start(activity);
			}
		}
		if (v == shootButton)
		{
			// A disabled button still consumes the event but shows no pressed state.
			if (!shootEnabled)
			{
				return true;
			}
			switch (game.getTable().status)
			{
				// In BREAK or FOUL the button confirms the cue ball placement: the press calls
				// onAimReady and switches the table to AIM.
				case BREAK:
				case FOUL:
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						shootButton.setImageResource(R.drawable.btn_placewhite_pressed);
						this.onAimReady();
						game.getTable().setStatus(TableStatus.AIM);
					}
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						shootButton.setImageResource(R.drawable.btn_placewhite);
					}
					break;
				default:
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// A new shot task only if none is running
						if (shotTask == null)
						{
							// The countdown stops and table touches are disabled while the shot is
							// being prepared.
							game.stopCountdown();
							tableView.setTouchEnabled(false);
							shotTask = new PrepareShotThread(this);
							shotTask.start();
						}
						shootButton.setImageResource(R.drawable.btn_shoot_pressed);
					}
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// Release tells the running thread to stop aiming; shotTask is cleared
						// later by shotThreadDone, not here.
						if (shotTask != null)
						{
							shotTask.stopAiming();
						}
						shootButton.setImageResource(R.drawable.btn_shoot);
					}
			}
		}
		// Each press starts a fresh CueAnimator, 1 for right and -1 for left, after stopping any
		// running one, so at most one animator is held at a time.
		if (v == turnRightButton)
		{
			if (!turnEnabled)
			{
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Terminate old task if running
				if (turnTask != null)
					turnTask.requestStop();
				turnTask = new CueAnimator(1, tableView);
				turnRightButton.setImageResource(R.drawable.btn_turn_right_pressed);
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (turnTask != null)
				{
					turnTask.requestStop();
					// Clearing the field lets the next press start a new animator and makes a
					// second release do nothing.
					turnTask = null;
				}
				turnRightButton.setImageResource(R.drawable.btn_turn_right);
			}
		}
		if (v == turnLeftButton)
		{
			if (!turnEnabled)
			{
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Terminate old task if running
				if (turnTask != null)
					turnTask.requestStop();
				turnTask = new CueAnimator(-1, tableView);
				turnLeftButton.setImageResource(R.drawable.btn_turn_left_pressed);
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (turnTask != null)
				{
					turnTask.requestStop();
					turnTask = null;
				}
				turnLeftButton.setImageResource(R.drawable.btn_turn_left);
			}
		}
		return true;
	}

	/**
	 * Only onTouch creates and stops this animator.
	 */
	private CueAnimator turnTask = null;
	/**
	 * Package-visible so the shot thread's callbacks can reach it; non-null means a shot is being
	 * prepared.
	 */
	PrepareShotThread shotTask = null;

	/**
	 * Called by the shot thread when it ends, cancelled or not, so the next press starts a new shot
	 */
	final void shotThreadDone()
	{
		shotTask = null;
	}

	/**
	 * Called when the cue ball placement is confirmed; does nothing here
	 */
	public void onAimReady()
	{
	}

	/**
	 * Enables or disables the shoot button and updates its image
	 */
	public final void updateShootState(boolean enabled, TableStatus status)
	{
		// The flag takes effect at once for onTouch, while the button image changes later on the
		// UI thread.
		shootEnabled = enabled;
		// schedule imgs update
		handler.post(new PlaceButtonUpdater(this, status, enabled));
	}

	public final void setTurnEnabled(boolean enabled)
	{
		turnEnabled = enabled;
		// The flag takes effect at once; the button images are updated through handler.
		handler.post(new TurnButtonsUpdater(this, enabled));
	}

	public final void leaveGame()
	{
		// The subclass stops first, then listeners are removed before game.stop so no callbacks
		// reach this activity afterwards.
		stopGame();
		if (game != null)
		{
			// unregister listener
			game.setListener(null);
			game.getTable().removeListener(this);
			game.stop();
		}
		// and reset for next
		poolContext.setGame(null);
		finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (task != null)
		{
			// true allows the task's thread to be interrupted.
			task.cancel(true);
		}
		if (receiver != null)
		{
			// Unregistered from poolContext, the same context used in onCreate.
			poolContext.unregisterReceiver(receiver);
		}
		if (game != null)
		{
			game.setListener(null);
			game.getTable().removeListener(this);
		}
		if (tableView != null)
		{
			tableView.pauseRedraw();
		}
		if (soundPool != null)
		{
			soundPool.release();
		}
		if (adView != null)
		{
			adView.destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Any result for request code 1 leaves the game, whatever its resultCode.
			case 1:
				leaveGame();
				break;
		}
	}

	@Override
	public void onStatusChanged(TableStatus newStatus, TableStatus oldStatus)
	{
		// The guide shows only in BREAK, ball placement is allowed in BREAK or FOUL, and the cue
		// shows only in AIM.
		tableView.setShowGuide(newStatus == TableStatus.BREAK);
		tableView.setInteractive(newStatus == TableStatus.BREAK
						|| newStatus == TableStatus.FOUL);
		tableView.setShowCue(newStatus == TableStatus.AIM);
	}

	/**
	 * Shows the end-of-game dialog once, awards achievements and saves the score
	 */
	public synchronized void showWinDialog(boolean win, boolean submit)
	{
		// The method is synchronized, so two callers cannot both pass this check.
		if (winShown)
		{
			Logger.log("GameAct: winAct already shown, not do again!");
			return;
		}
		winShown = true;
		// Duration runs from object creation, so loading time is included.
		long dur = System.currentTimeMillis() - createdTime;
		int strikes = game.player1.mStrikes;
		Intent intent = new Intent(activity, WinDialog.class);
		intent.putExtra("win", win);
		intent.putExtra("submit", submit);
		intent.putExtra("str", strikes);
		intent.putExtra("dur", dur);
		// The end is seen on the physics or bot thread, so the dialog is started on the UI thread.
		handler.post(new WinDialogStarter(activity, intent));

		if (win)
		{
			// Integer division rounds down; for example 90 000 ms gives min 1, which unlocks the
			// 10, 5 and 1 minute awards together.
			long min = dur / 1000 / 60;
			if (min <= 10)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.GAME_WIN_10MIN, handler);
			}
			if (min <= 5)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.GAME_WIN_5MIN, handler);
			}
			if (min <= 1)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.GAME_WIN_1MIN, handler);
			}
			// The strike checks are cumulative; for example 15 strikes unlock the 50 and 20 strike
			// awards.
			if (strikes <= 50)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.GAME_STRIKES_50, handler);
			}
			if (strikes <= 20)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.GAME_STRIKES_20, handler);
			}
			if (strikes <= 10)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.GAME_STRIKES_10, handler);
			}
			if (strikes <= 6)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.GAME_STRIKES_6, handler);
			}
		}
		// The score is saved on every first call, win or loss.
		HighscoreStore hstore = new HighscoreStore(poolContext,
						game.billardType);
		hstore.saveScore(System.currentTimeMillis(), game.player1.mScore);

		// Count games and award GAMES achievements, except for spectators
		switch (game.gameType)
		{
			case SPECTATE:
				/* NOP */
				break;
			default:
				SharedPreferences prefs = poolContext.getSharedPreferences(
								"prefs_mp", Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				// This is where the stored count grows by one; onCreate only reads the stored
				// count and writes it back unchanged.
				int gamesCount = prefs.getInt("count_games", 0) + 1;
				editor.putInt("count_games", gamesCount);
				editor.commit();
				if (gamesCount >= 500)
				{
					Achievements.unlockAchievement(poolContext,
									Achiev.GAMES_500, handler);
				}
				else if (gamesCount >= 100)
				{
					Achievements.unlockAchievement(poolContext,
									Achiev.GAMES_100, handler);
				}
				else if (gamesCount >= 10)
				{
					Achievements.unlockAchievement(poolContext,
									Achiev.GAMES_10, handler);
				}
				break;
		}
	}

	// UI interaction
	public final void showTopMessage(String message)
	{
		handler.post(new MessageShower(this, message));
	}

	public final void clearMessages()
	{
		handler.post(new HideViewRunnable(this));
	}

	public final void showBottomMessage(String message)
	{
		handler.post(new ShowMessageRunnable(this, message));
	}

	public final void refreshClock()
	{
		handler.post(new HideMessageRunnable(this));
	}

	// GameListener

	/**
	 * Plays the ball hit sound, at most once every 60 ms
	 */
	@Override
	public final void onTableReset()
	{
		if (soundEnabled)
		{
			long now = System.currentTimeMillis();
			// lastSoundTime starts at 0, so the first call always plays; with now 1000 the next
			// call plays only once now passes 1060.
			if (lastSoundTime < now - 60)
			{
				soundPool.play(ballHitSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
				lastSoundTime = now;
			}
		}
	}

	/**
	 * Awards the black pocket achievement when the local player pockets the
	 * black ball
	 */
	@Override
	public final void onBallChanged(Ball ball)
	{
		// Any change to the black ball counts while the current player is the one who can move on
		// this device.
		if (game.canMove(game.getCurrPlayer()))
		{
			if (ball.bt == BallType.B8)
			{
				Achievements.unlockAchievement(poolContext,
								Achiev.BLACK_POCKET, handler);
			}
		}
	}

	@Override
	public final void onAimEnabled(boolean enabled)
	{
		// Only enabling is handled; a false argument leaves the shoot state as it is.
		if (enabled && game.canMove(game.getCurrPlayer()))
		{
			updateShootState(true, game.getTable().status);
		}
	}

	@Override
	public void onTurnChanged(Player player)
	{
		// A null game disables table touches like another player's turn.
		if (game != null && game.canMove(player))
		{
			tableView.setTouchEnabled(true);
		}
		else
		{
			tableView.setTouchEnabled(false);
		}

		// The turn view update is posted, so it runs after this callback returns.
		poolContext.checkClient();

		handler.post(new UpdateTurnViewRunnable(this, player));
	}

	@Override
	public final void onCountdownTick(int timeLeft)
	{
		// The clock text is updated only while the current player can move on this device.
		if (game.canMove(game.getCurrPlayer()))
		{
			handler.post(new TimeTextUpdater(this, timeLeft));
		}
	}

	@Override
	public void onPlayersSet(Player player1, Player player2)
	{
		// Cancel a pending shot
		if (shotTask != null)
		{
			// A pending shot is cancelled before TimeExceededTask is posted; shotTask is cleared
			// by shotThreadDone, not here.
			shotTask.cancel();
		}
		handler.post(new TimeExceededTask(this));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (tableView != null)
		{
			// Both tableView checks cover the case where onCreate finished early or the view was
			// not built yet.
			tableView.pauseView();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (tableView != null)
		{
			tableView.resumeView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed and GameEndTask is posted instead of the default finish.
			handler.post(new GameEndTask(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
