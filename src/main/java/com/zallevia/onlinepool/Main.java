/*
 * Main menu activity that switches between a home panel and a single-player panel. It turns the
 * three selectors' indices into a Game, stores it in PoolContext and starts the game activity.
 * Other buttons lead to the lobby, highscores, rules, achievements, settings and outside pages.
 * onCreate also counts launches toward an achievement and decides from the "version_handler"
 * preferences whether to run the tutorial. onActivityResult completes that decision, and menuState
 * mirrors the visible panel so the back key can return to HOME before leaving.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.game.Game;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Player;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.general.AndroidUtils;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.activity.ConnectDialog;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.onlinepool.gameview.GameActSP;
import com.zallevia.onlinepool.highscore.Highscore;
import com.zallevia.onlinepool.menu.MenuSelector;
import com.zallevia.onlinepool.menu.MenuSelectorListener;
import com.zallevia.onlinepool.tutorial.Tutorial;

public class Main extends Activity implements OnClickListener, MenuSelectorListener {

	/**
	 * Label order matters: onClick maps each selector's index to a setting by position, so
	 * reordering an array changes what gets started.
	 */
	private static final String[] playerModeLabels = new String[] { "PLAYER VS. PLAYER", "PLAYER VS. BOT" };
	private static final String[] botStrengthLabels = new String[] { "EASY", "MEDIUM", "HARD" };
	/**
	 * Index 2, MAKE 15, also makes onSelectionChanged lock the player selector to a single entry.
	 */
	private static final String[] gameTypeLabels = new String[] { "8 BALL", "9 BALL", "MAKE 15" };

	enum MenuState {
		HOME, SINGLEPLAYER;
	}

	private Activity activity;
	private PoolContext poolContext;
	private Handler handler;

	private LinearLayout homeLayout;
	private LinearLayout singlePlayerLayout;

	private Button singlePlayerButton, singlePlayerStartButton, multiplayerButton, rulesButton, achievementsButton,
	        highscoreButton;
	private MenuSelector gameTypeSelector;
	private MenuSelector playerCountSelector;
	private MenuSelector botStrengthSelector;
	/**
	 * Package-visible and built at most once: onClick creates a highscore or lobby dialog only
	 * while this is null.
	 */
	ConnectDialog connectDialog;

	private ImageView facebookImage;
	private ImageView twitterImage;
	private ImageView mailImage;
	private TextView upgradeText;

	private Typeface typeface;
	private MenuState menuState;

	/**
	 * Starts at HOME, so a back press leaves the app unless the single-player panel has been
	 * opened.
	 */
	public Main() {
		menuState = MenuState.HOME;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		activity = this;
		poolContext = (PoolContext) getApplicationContext();
		handler = new Handler();

		// The font is applied only to the six menu buttons below.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/gil_ub.ttf");
		homeLayout = (LinearLayout) findViewById(R.id.lay_menu_home);
		singlePlayerLayout = (LinearLayout) findViewById(R.id.lay_menu_singleplayer);
		multiplayerButton = (Button) findViewById(R.id.btn_menu_mp);
		singlePlayerButton = (Button) findViewById(R.id.btn_menu_sp);
		singlePlayerStartButton = (Button) findViewById(R.id.btn_menu_sp_start);
		highscoreButton = (Button) findViewById(R.id.btn_menu_sp_hscore);
		rulesButton = (Button) findViewById(R.id.btn_menu_rules);
		achievementsButton = (Button) findViewById(R.id.btn_menu_achiev);

		upgradeText = (TextView) findViewById(R.id.txt_upgrade);
		facebookImage = (ImageView) findViewById(R.id.img_facebook);
		twitterImage = (ImageView) findViewById(R.id.img_twitter);
		mailImage = (ImageView) findViewById(R.id.img_mail);

		multiplayerButton.setTypeface(typeface);
		singlePlayerButton.setTypeface(typeface);
		singlePlayerStartButton.setTypeface(typeface);
		highscoreButton.setTypeface(typeface);
		rulesButton.setTypeface(typeface);
		achievementsButton.setTypeface(typeface);

		multiplayerButton.setOnClickListener(this);
		singlePlayerButton.setOnClickListener(this);
		singlePlayerStartButton.setOnClickListener(this);
		highscoreButton.setOnClickListener(this);
		rulesButton.setOnClickListener(this);
		achievementsButton.setOnClickListener(this);
		facebookImage.setOnClickListener(this);
		twitterImage.setOnClickListener(this);
		mailImage.setOnClickListener(this);
		upgradeText.setOnClickListener(this);

		// Only when the package name equals the name compared here does the upgrade text change;
		// its click handler stays the same.
		if (getPackageName().equals("com.example.poolpro"))
			upgradeText.setText("Pro version");

		gameTypeSelector = (MenuSelector) findViewById(R.id.sel_menu_gametype);
		gameTypeSelector.setItems(gameTypeLabels);
		gameTypeSelector.setListener(this);

		playerCountSelector = (MenuSelector) findViewById(R.id.sel_menu_plyer);
		playerCountSelector.setItems(playerModeLabels);
		playerCountSelector.setListener(this);

		botStrengthSelector = (MenuSelector) findViewById(R.id.sel_menu_botstrength);
		botStrengthSelector.setItems(botStrengthLabels);
		botStrengthSelector.setListener(this);

		// init values
		gameTypeSelector.setIndex(0);

		// count app launches
		final SharedPreferences preferences = poolContext.getSharedPreferences("prefs_mp", MODE_PRIVATE);
		final Editor editor = preferences.edit();
		// Counted on every onCreate, including recreation after a configuration change, so the
		// count can exceed real launches. From 100 on, unlockAchievement is called on each launch,
		// but only the first of those calls records anything.
		final int count = preferences.getInt("count_launch", 0) + 1;
		editor.putInt("count_launch", count);
		editor.commit();

		if (count >= 100)
			Achievements.unlockAchievement(poolContext, Achievements.Achiev.GAME_APP_START, handler);

		// was the app version stored already?
		Context context = poolContext;
		// show tutorial
		boolean installed = context.getSharedPreferences("version_handler", Activity.MODE_PRIVATE)
		        .contains("vc_install");
		// A null bundle means a fresh start rather than a recreation, so the tutorial is not
		// relaunched after rotation. A first run shows tutorial pages 0 to 3 under request code 1.
		if (!installed && savedInstanceState == null) {
			Intent intent = new Intent(this, Tutorial.class);
			intent.putExtra("tutid", new int[] { 0, 1, 2, 3 });
			startActivityForResult(intent, 1);
		} else {
			// should tutorial get started?
			context = poolContext;
			SharedPreferences versionPrefs = context.getSharedPreferences("version_handler", Activity.MODE_PRIVATE);
			final int currVersion = AndroidUtils.getVersionCode(context);
			// Returns -1 when absent, so a missing vc_last counts as older than any non-negative
			// version code. Example: vc_last 5 and current 6 stores 6 and shows page 1; with
			// current still 6 on the next start, nothing changes.
			final int lastVersion = versionPrefs.getInt("vc_last", -1);
			boolean versionChanged = false;
			if (lastVersion < currVersion) {
				Editor edit = versionPrefs.edit();
				// Without vc_last this start is treated as the first, so the install version and
				// timestamp are recorded as well.
				if (!versionPrefs.contains("vc_last")) {
					// first start
					edit.putInt("vc_install", currVersion);
					edit.putLong("ts_install", System.currentTimeMillis());
				}
				edit.putInt("vc_last", currVersion);
				edit.commit();
				versionChanged = true;
			}
			// Only the update page (id 1) is shown. Its result also reaches onActivityResult,
			// where cancelling finishes this activity even though vc_last was already saved above.
			if (versionChanged && savedInstanceState == null) {
				Intent intent = new Intent(this, Tutorial.class);
				intent.putExtra("tutid", new int[] { 1 });
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Also records the state, so onKeyDown knows which panel is visible.
	 */
	private void showMenuState(final MenuState state) {
		switch (state) {
		case HOME:
			homeLayout.setVisibility(View.VISIBLE);
			singlePlayerLayout.setVisibility(View.GONE);
			break;

		case SINGLEPLAYER:
			homeLayout.setVisibility(View.GONE);
			singlePlayerLayout.setVisibility(View.VISIBLE);
			break;

		}
		menuState = state;
	}

	@Override
	public synchronized void onClick(final View v) {
		if (v == singlePlayerStartButton) {
			// type
			final BillardType type;
			// Indices map by position to gameTypeLabels; any other index falls back to 8-ball.
			switch (gameTypeSelector.getIndex()) {
			case 0:
				type = BillardType.BALL8;
				break;
			case 1:
				type = BillardType.BALL9;
				break;
			case 2:
				type = BillardType.MAKE15;
				break;
			default:
				type = BillardType.BALL8;
			}

			// 2p or bot
			final GameType gametype;
			switch (playerCountSelector.getIndex()) {
			case 0:
				// With MAKE 15 the first entry means a lone player; otherwise it means two players
				// on one device. Index 1 always means playing the bot. Example: game type 1 with
				// player index 1 gives BALL9 with SP_BOT.
				gametype = type == BillardType.MAKE15 ? GameType.SP_ONE_PLAYER : GameType.SP_TWO_PLAYERS;
				break;
			case 1:
				gametype = GameType.SP_BOT;
				break;
			default:
				gametype = GameType.SP_TWO_PLAYERS;
				break;
			}

			// get bot strength
			int botStrength = 1;
			switch (botStrengthSelector.getIndex()) {
			case 0:
				botStrength = 1;
				break;
			case 1:
				botStrength = 2;
				break;
			case 2:
				botStrength = 3;
				break;
			}

			// create game
			// Fixed negative ids for local players. The bot replaces this opponent only in SP_BOT
			// mode.
			final PlayerInfo opponentInfo = new PlayerInfo(-4, "Opponent");
			Player player2 = new Player(opponentInfo);
			if (gametype == GameType.SP_BOT) {
				PlayerInfo botInfo = new PlayerInfo(-10, "Bot");
				player2 = new Player(botInfo);
				player2.setBotStrength(botStrength);
			}
			// Player 1 is always -5; the opponent is -4, or -10 when it is the bot.
			final Game game = new Game(gametype, type, new Player(-5, "Player 1"), player2);
			// The table starts in BREAK. setGame then registers PoolContext as the table's
			// listener before the game activity opens. Request code 0 is not handled in
			// onActivityResult.
			game.getTable().setStatus(TableStatus.BREAK);

			poolContext.setGame(game);
			final Intent intent = new Intent(activity, GameActSP.class);
			activity.startActivityForResult(intent, 0);
		}

		// HIGHSCORE
		if (v == highscoreButton) {
			final Intent intent = Highscore.createIntent(this, false);
			// Created only when no dialog exists yet. After the first highscore or lobby click, a
			// later click on either button builds nothing new here.
			if (connectDialog == null) {
				connectDialog = new MainHighscoreConnectDialog(this, this, poolContext, intent);
			}
		}

		// SINGLE PLAYER
		if (v == singlePlayerButton) {
			showMenuState(MenuState.SINGLEPLAYER);
		}

		// MULTIPLAYER
		if (v == multiplayerButton) {
			final Intent intent = new Intent(this, Lobby.class);
			intent.putExtra("ud", System.currentTimeMillis());
			if (connectDialog == null) {
				connectDialog = new MainLobbyConnectDialog(this, this, poolContext, intent);
			}
		}

		// ACHIEVEMENTS
		if (v == achievementsButton) {
			startActivity(new Intent(activity, Achievements.class));
		}

		// RULES
		if (v == rulesButton) {
			startActivity(new Intent(activity, RulesAct.class));
		}

		// FACEBOOK
		if (v == facebookImage) {
			// Each outside link opens through a chooser with NEW_TASK and carries the current time
			// under "unique_data".
			final Uri uri = Uri.parse("http://www.social.example/pages/pool-game");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("unique_data", System.currentTimeMillis());
			intent = Intent.createChooser(intent, "Facebook page");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		// TWITTER
		if (v == twitterImage) {
			final Uri uri = Uri.parse("http://microblog.example/pooldev");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("unique_data", System.currentTimeMillis());
			intent = Intent.createChooser(intent, "Twitter");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		// MAIL
		if (v == mailImage) {
			// Unlocks before the mail app opens, so tapping the mail icon grants the achievement
			// even if nothing is sent.
			Achievements.unlockAchievement(poolContext, Achievements.Achiev.GAME_FEATURE_REQ, handler);
			Intent email = new Intent(Intent.ACTION_SEND);

			final String subject = "Pool feedback (" + AndroidUtils.getVersionCode(poolContext) + ")";

			email.setType("plain/text");
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@pool.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
			email.putExtra(Intent.EXTRA_TEXT, "Replace this text or you email will not reach my inbox! Thanks, Sam");
			// As in Help, the flag is set on both the inner intent and the chooser intent that
			// wraps it.
			email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			email = Intent.createChooser(email, "Send mail");
			email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(email);
		}

		// UPGRADE TO PRO
		if (v == upgradeText) {
			// Opens the app store listing of the pro package through a chooser.
			final Uri uri = Uri.parse("market://details?id=com.example.poolpro");
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
			intent1.putExtra("unique_data", System.currentTimeMillis());
			intent1 = Intent.createChooser(intent1, "Ad free version");
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
		}
	}

	@Override
	public final void onSelectionChanged(final MenuSelector selector) {
		if (selector == gameTypeSelector) {
			switch (gameTypeSelector.getIndex()) {
			default:
				playerCountSelector.setEnabled(true);
				playerCountSelector.setItems(playerModeLabels);
				playerCountSelector.setIndex(0);
				break;
			case 2:
				playerCountSelector.setEnabled(false);
				playerCountSelector.setItems(new String[] { "ONE PLAYER" });
				botStrengthSelector.setEnabled(false);
				break;
			}
		}

		if (selector == playerCountSelector) {
			switch (playerCountSelector.getIndex()) {
			default:
				botStrengthSelector.setEnabled(false);
				break;
			case 1:
				botStrengthSelector.setEnabled(true);
				break;
			}
		}
	}

	/**
	 * HANDLE ANDROID BACK BUTTON
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the single-player panel, back returns to HOME and is consumed; on HOME it kills
			// the app's process.
			if (menuState != MenuState.HOME) {
				showMenuState(MenuState.HOME);
				handled = true;
			} else {
				// clean up app
				android.os.Process.killProcess(android.os.Process.myPid());
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		boolean handled = false;
		// Only the preferences item is handled. Other items return false so the framework can
		// process them.
		switch (item.getItemId()) {
		case R.id.menu_item_main_pref:
			handled = true;
			Preferences.start(activity);
			break;

		}

		return handled;
	}

	// =============================================================
	// respond to tutorial result
	// =============================================================
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request 1 is the tutorial from onCreate, either the full first-run tutorial or the
		// update page. OK stores the current version as both install and last version, so the next
		// launch shows no tutorial; any other result closes the menu. Example: cancelling the
		// first run leaves vc_install unset, so the next fresh launch shows pages 0 to 3 again.
		if (requestCode == 1) {
			// tutorial finished
			if (resultCode == RESULT_OK) {
				final Context context = poolContext;
				final int currVersion = AndroidUtils.getVersionCode(context);
				final SharedPreferences preferences = context.getSharedPreferences("version_handler",
				        Activity.MODE_PRIVATE);
				// store the current version as install and last version
				final Editor edit = preferences.edit();
				edit.putInt("vc_install", currVersion);
				edit.putInt("vc_last", currVersion);
				edit.commit();
			}
			// user cancelled tutorial
			else {
				finish();
			}
		}
	}
}
