/*
 * Activity that shows highscore lists chosen by two dropdowns, one for mode and one for game type.
 * In single-player mode each type index loads a ranking adapter for a fixed ranking id. In
 * multiplayer mode the type list shrinks to one entry and a player list adapter is shown instead.
 * The activity registers with the game service and its client in onCreate and removes itself in
 * onDestroy. Photo and status callbacks are posted to a handler to update list items, and
 * startGame opens a spectator activity for spectate starts.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.zallevia.lib.PoolGameStartPkg;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;
import com.zallevia.mpclient.listener.MpProfileListener;
import com.zallevia.onlinepool.gameview.GameActSPEC;
import com.zallevia.onlinepool.menu.DropdownButton;
import com.zallevia.onlinepool.menu.DropdownListener;
import com.zallevia.onlinepool.multiplayer.GameListItem;
import com.zallevia.onlinepool.multiplayer.PlayerItem;
import com.zallevia.service.GameListener;
import com.zallevia.service.GameService;

public class HighscoreOnline extends Activity implements GameListener, MpProfileListener, DropdownListener {

	/**
	 * Read from the "mp" extra; it sets the first mode and decides whether the service is released
	 * on destroy.
	 */
	private boolean multiplayer;

	PoolContext poolContext;
	GameService gameService;
	Activity activity;
	/**
	 * Holds the player list adapter shown in multiplayer mode, despite its name.
	 */
	AsyncListAdapter spAdapter;
	/**
	 * Holds the adapter for the last single-player ranking loaded.
	 */
	AsyncListAdapter rankingAdapter;
	private DropdownButton modeDropdown;
	private DropdownButton typeDropdown;
	ListView highscoreList;
	private ProgressDialog loadingDialog;
	private Handler handler;


	private static final String[] spMpOptions = new String[] {
		"SINGLEPLAYER", "MULTIPLAYER"
	};

	/**
	 * Indices 0, 1 and 2 map to ranking ids 102, 103 and 104 in onDropdownSelected.
	 */
	private static final String[] typeOptions = new String[] {
		"8 BALL VS. BOT", "9 BALL VS. BOT", "MAKE 15"
	};

	private static final String[] rankingOptions = new String[] {
		"RANKING"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore);

		activity = this;
		poolContext = (PoolContext)getApplicationContext();
		// Created on the thread running onCreate, so posted runnables run on that thread's looper.
		handler = new Handler();
		gameService = poolContext.getGameService();
		multiplayer = getIntent().getBooleanExtra("mp", false);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(poolContext.getResources().getString(R.string.serv_loading));

		highscoreList = (ListView) findViewById(R.id.list_highscore);
		highscoreList.setOnItemLongClickListener(new ItemLongClickListener(this));

		modeDropdown = (DropdownButton) findViewById(R.id.dropdown_hscore_spmp);
		modeDropdown.setItems(this, spMpOptions);

		typeDropdown = (DropdownButton) findViewById(R.id.dropdown_hscore_type);
		typeDropdown.setItems(this, typeOptions);

		// Multiplayer start calls the mode branch with index 1 directly, which builds the player
		// list; the type list is set to the single RANKING entry here and again in that branch.
		if(multiplayer) {
			modeDropdown.setSelectedIndex(1);
			typeDropdown.setItems(activity, rankingOptions);
			onDropdownSelected(modeDropdown, 1);
		}
		else {
			modeDropdown.setSelectedIndex(0);
			// With mode index 0, type index 0 leads to loadRanking(102L).
			onDropdownSelected(typeDropdown, 0);
		}

		// Listeners are attached only after the first selection has been handled by the direct
		// calls above.
		modeDropdown.setListener(this);
		typeDropdown.setListener(this);

		// All three registrations are undone in onDestroy.
		gameService.addMpListener(this);
		gameService.addGameListener(this);
		gameService.getClient().addListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		gameService.removeMpListener(this);
		gameService.removeGameListener(this);
		gameService.getClient().removeListener(this);
		if(spAdapter != null) {
			spAdapter.destroy();
		}
		if(rankingAdapter != null) {
			rankingAdapter.destroy();
		}
		// The service is released only when the screen was opened in single-player mode.
		if(!multiplayer) {
			gameService.release();
		}
	}

	@Override
	public final void onDropdownSelected(DropdownButton dropdown, int selectedIndex) {

		if(dropdown == modeDropdown) {
			switch(selectedIndex) {
			case 0: //chose single mode
				typeDropdown.setItems(activity, typeOptions);
				// Choosing single mode reloads the ranking for the first type option.
				onDropdownSelected(typeDropdown, 0);
				break;
			case 1: //chose multiplayer mode
				typeDropdown.setItems(activity, rankingOptions);
				// The previous player adapter is destroyed before a new one replaces it on the
				// list.
				if(spAdapter != null) {
					spAdapter.destroy();
				}
				spAdapter = new PlayerListAdapter(this, gameService, handler);
				highscoreList.setAdapter(spAdapter);
				break;
			}
		}

		if(dropdown == typeDropdown) {
			// Type choices act only in mode 0; in mode 1 the single RANKING entry triggers nothing
			// here.
			switch(modeDropdown.getSelectedIndex()) {
			case 0: //singleplayer
				switch(selectedIndex) {
				case 0: //8 ball vs bot
					// For example, selecting index 1 calls loadRanking(103L).
					loadRanking(102L);
					break;
				case 1: //9 ball vs bot
					loadRanking(103L);
					break;
				case 2: //make 15
					loadRanking(104L);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Destroys any earlier ranking adapter, then shows a new one for rankingId; spAdapter is left
	 * as it is, so both adapters can exist and the callbacks below check each.
	 */
	private void loadRanking(long rankingId) {
		if(rankingAdapter != null) {
			rankingAdapter.destroy();
		}
		rankingAdapter = new RankingListAdapter(this, gameService, handler, rankingId);
		highscoreList.setAdapter(rankingAdapter);

	}

	@Override
	public final void onPlayerPhoto(long playerId, Bitmap bitmap) {
		if(spAdapter != null) {
			PlayerItem item = (PlayerItem)spAdapter.getEntry(playerId);
			if(item != null) {
				handler.post(new ItemPhotoRunnable(this, item, bitmap));
			}
		}
		if(rankingAdapter != null) {
			ListAdapterEntry[] items = rankingAdapter.getEntries();
			for(ListAdapterEntry item : items) {
				// Every ranking entry is cast to GameListItem.
				GameListItem gameListItem = (GameListItem)item;
				if(gameListItem.gameInfo.mPlayer1.mPlayerId == playerId) {
					handler.post(new EntryPhotoRunnable(this, gameListItem, bitmap));
				}
			}
		}
	}

	@Override
	public final void onPlayerName(long playerId, String newName) {
		
	}
	@Override
	public final void onPlayerStatus(long playerId, Enums.PlayerStatus status) {
		// Status changes are forwarded only while a player list adapter exists.
		if(spAdapter != null) {
			handler.post(new PlayerStatusRunnable(this, playerId, status));
		}
	}
	@Override
	public final void onPlayerScore(long playerId, int score) {
	}
	
	public static Intent createIntent(Activity act, boolean asPlayer) {
		Intent i = new Intent(act, HighscoreOnline.class);
		// Stores the current time under "ud" next to the "mp" flag.
		i.putExtra("ud", System.currentTimeMillis());
		i.putExtra("mp", asPlayer);
		return i;
	}
	
	@Override
	public final boolean startGame(PoolGameStartPkg startPkg) {
		boolean consumed = false;

		switch(startPkg.getGameInfo().mGameType) {
		case SPECTATE:
			Intent i = new Intent(this, GameActSPEC.class);
			i.putExtra("start_pkg", startPkg);
			i.putExtra("unique_data", System.currentTimeMillis());
			startActivity(i);
			consumed = true;
			break;
		}
		return consumed;
	}
}
