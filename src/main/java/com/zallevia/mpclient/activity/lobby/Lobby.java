/*
 * Hosts the multiplayer lobby: a header, an info panel, and either a four-page or a two-page
 * pager, chosen by which fragments the layout provides. onInit wires up the fragments, registers
 * for game starts, challenges, entry data and chat, and asks the server for the player's rank,
 * profile and status. onTeardown undoes those registrations. Most server callbacks only post
 * runnables to a Handler made in onInit, and the connection listener is registered only between
 * onResume and onPause. MP game starts are launched from here, and challenges are denied at once
 * while the busy flag is on.
 */
package com.zallevia.mpclient.activity.lobby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.zallevia.general.AndroidUtils;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.buddy.Buddies;
import com.zallevia.mpclient.activity.chat.ChatFragment;
import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.callbacks.ChallengeListener;
import com.zallevia.mpclient.callbacks.ConnectionListener;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.mpclient.callbacks.ProfileListener;
import com.zallevia.mpclient.chat.ChatHandler;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.onlinepool.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Lobby extends ServerActivity implements View.OnClickListener, ChatListener, TabListener, ChallengeListener,
ConnectionListener, GameStartValidator, EntryValueListener, ProfileListener {

	private FragmentManager fragmentManager;
	private ChatHandler mpManager;
	private GameListFragment gameListFragment;
	private ChatFragment chatFragment;
	private FragmentChooser fragmentChooser;
	private ImageTextChooser onlineTabs;
	private ImageTextChooser tournamentTabs;
	EntryDataStore serverHandle;
	Vibrator vibrator;
	SharedPreferences prefs;
	StyledDialog dialog;
	ImageView pmIcon;
	private Handler handler;
	private AdView adView;
	/**
	 * Set through setBusy by the header's status choice. While true, onChallenge denies every
	 * incoming challenge and posts nothing.
	 */
	private boolean busy = false;
	
	/**
	 * True between onResume and onPause.
	 */
	boolean resumed = false;
	
	PlayerListFragment playerListFragment;
	private InfoFragment infoFragment;
	LobbyHeaderFragment headerFragment;
	/**
	 * Set by requestRefresh and consumed on the next onResume, which then switches to the chat
	 * tab.
	 */
	private boolean pendingRefresh = false;
	
	@Override
	public final void onProfile(ProfilePkg pkg) {}

	public Lobby() {
		
	}
	
	@Override
	protected final void onInit(Bundle savedInstanceState) {
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		fragmentManager = getSupportFragmentManager();
		mpManager = server.getChatManager();
		// Created during onInit, so it posts to the looper of the main thread that runs the
		// activity lifecycle.
		handler = new Handler();

		adView = (AdView) findViewById(R.id.adview);
		if(adView != null) {
			context.prepareAds();
			adView.loadAd(new AdRequest());
		}

		// A client older than the server's required version triggers onDisconnected. That only posts a
		// task, so the rest of onInit still runs.
		if(AndroidUtils.getVersionCode(activity) < server.getClientVersion()) {
			onDisconnected();
		}

		serverHandle = server.getPlayerData();
		prefs = context.getSharedPreferences("prefs_mp", MODE_PRIVATE);;
		
		// The private-message icon is built here but added to the header elsewhere. Clicking it
		// removes it and jumps to the chat page.
		pmIcon = new ImageView(this);
		pmIcon.setImageResource(R.drawable.icon_pm);
		pmIcon.setOnClickListener(this);
		
		headerFragment = (LobbyHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frag_header);
		infoFragment = (InfoFragment) getSupportFragmentManager().findFragmentById(R.id.frag_info);
		playerListFragment = (PlayerListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_players);
		gameListFragment = (GameListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_games);
		chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.frag_chat);
		String[] tags;
		// A layout missing the chat or game list fragment gets those as pager pages instead,
		// giving four tabs. A layout with both fragments pages only players and tournaments.
		if(chatFragment == null || gameListFragment == null){
			tags = new String[]{
					context.getResources().getString(R.string.tag_frag_playerlist),
					context.getResources().getString(R.string.tag_frag_tournament),
					context.getResources().getString(R.string.tag_frag_gamelist),
					context.getResources().getString(R.string.tag_frag_chat)
			};
			fragmentChooser = new LobbyFullPagerAdapter(this, this, tags, "fragchooser_1");
			onlineTabs = new ImageTextChooser(this, this);
			onlineTabs.setTextChoices(new String[]{"Players","Tournaments","Games","Chat"},
					new String[]{"Players","Tournaments","Games","Chat"});

			// Restores the page saved in onSaveInstanceState.
			if(savedInstanceState != null) {
				// A saved index of 2, for example, shows the Games page, and onTabSelected also
				// hides the info panel because only pages 0 and 1 keep it.
				fragmentChooser.showFragment(savedInstanceState.getInt("frag_active"));
				onTabSelected(onlineTabs, savedInstanceState.getInt("frag_active"));
			}
			// showTab puts the chooser at the front of the header strip.
			headerFragment.showTab(onlineTabs);
		}else{
			tags = new String[]{
					context.getResources().getString(R.string.tag_frag_playerlist),
					context.getResources().getString(R.string.tag_frag_tournament)
			};
			fragmentChooser = new LobbyBasicPagerAdapter(this, this, tags, "fragchooser_1");
			tournamentTabs = new ImageTextChooser(this, this);
			tournamentTabs.setTextChoices(new String[]{"Players","Tournaments"},
					new String[]{"Players","Tournaments"});

			if(savedInstanceState != null) {
				fragmentChooser.showFragment(savedInstanceState.getInt("frag_active"));
				// In this layout the saved index comes from tournamentTabs in onSaveInstanceState,
				// so it is 0 or 1.
				onTabSelected(tournamentTabs, savedInstanceState.getInt("frag_active"));
			}
			headerFragment.showTab(tournamentTabs);
		}
		headerFragment.setTitle("Lobby");
		
		// Each of these four registrations is undone in onTeardown. The connection listener is
		// handled in onResume and onPause instead.
		server.addGameStartListener(this);
		server.addChallengeListener(this);
		serverHandle.addListener(this);
		mpManager.addListener(this);
		
		// Must come after headerFragment is found, because refreshServer calls restoreStatus on
		// it.
		refreshServer();
	}
	
	@Override
	protected final void onTeardown() {
		server.removeGameStartListener(this);
		server.removeConnectionListener(this);
		server.removeChallengeListener(this);
		server.getPlayerData().removeListener(this);
		if(mpManager != null) {
			mpManager.removeListener(this);
		}
		// An open challenge is denied, so the challenger is not left waiting.
		if(dialog != null && dialog.isShowing()) {
			dialog.cancel();
			server.denyChallenge();
		}
		if(adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.lobby;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Only one chooser exists per layout, so whichever is non-null supplies the page index
		// that onInit reads back.
		if(onlineTabs != null) {
			bundle.putInt("frag_active", onlineTabs.getSelected());
		} else if(tournamentTabs != null) {
			bundle.putInt("frag_active", tournamentTabs.getSelected());
		}
	}
	
	//============================================================================
	// Application methods
	//============================================================================
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// Added here and removed in onPause, so the lobby listens for connection changes only
		// while resumed.
		server.addConnectionListener(this);

		if(this.pendingRefresh) {
			showOnlineTab();
			pendingRefresh = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		server.removeConnectionListener(this);
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 refreshes the player data, the header, the tournament page at index 0 and
		// the ad.
		if(requestCode == 1) {
			refreshServer();
			headerFragment.reload();
			// refresh tournament page
			Fragment tf = fragmentManager.findFragmentByTag(context.getResources().getString(R.string.tag_frag_tournament));
			// The tag lookup returns null when no fragment with that tag is attached, and the
			// tournament refresh is then skipped.
			if(tf != null) {
				((TournamentInfoFragment)tf).refresh(0);
			}
			context.prepareAds();
			if(adView != null) {
				adView.loadAd(new AdRequest());
			}
		}
	}

	private void refreshServer(){
		// update player
		server.requestGameRank(server.getGuid());
		server.requestProfile(server.getGuid());
		server.requestServerStatus();
		
		// Re-applies the saved status choice, which sends the status to the server again and
		// resets the busy flag.
		headerFragment.restoreStatus();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back tears the session down before the default handling runs: the entry listener is
			// dropped, chat is reset and the server is shut down. Other keys go straight to the
			// superclass.
			serverHandle.removeListener(this);
			mpManager.reset();
			server.shutdown();
			ret = super.onKeyDown(keyCode, event);
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public final void onTabSelected(ImageTextChooser itc, int pos) {
		// The two choosers belong to different layouts, so at most one branch runs. A null or
		// unknown chooser does nothing.
		if(itc != null && itc == tournamentTabs) {
			fragmentChooser.showFragment(pos);
			tournamentTabs.select(pos);
		}
		if(itc != null && itc == onlineTabs) {
			fragmentChooser.showFragment(pos);
			// Pages 0 and 1 (Players, Tournaments) show the info panel; pages 2 and 3 (Games,
			// Chat) hide it.
			switch(pos) {
			case 0:
			case 1:
				fragmentManager.beginTransaction().show(infoFragment).commit();
				break;
			default:
				fragmentManager.beginTransaction().hide(infoFragment).commit();
				break;
			}
			// Selecting after showing keeps the chooser's highlight in step when the call comes
			// from code, as in showOnlineTab or the restore in onInit.
			onlineTabs.select(pos);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == pmIcon){
			headerFragment.removeView((View)pmIcon);
			// Position 3 is the Chat page in the four-page layout.
			showOnlineTab();
		}
	}
	//============================================================================
	// END Application methods
	//============================================================================
	
	//============================================================================
	// Game methods
	//============================================================================
    @Override
	public final void onClientVersion(int clientVersion) {}

	@Override
	public final void onConnected() {}

	@Override
	public final void onLoggedIn() {}

	@Override
	public final boolean canStart(GameStartPkg pkt){
		boolean ret = false;
		// Only MP starts are taken here. Returning false for any other type leaves it to the
		// remaining validators, such as the game list's spectate handling.
		if(pkt.getGameInfo().mGameType == GameType.MP){
			handler.post(new LobbyPlayerRefreshTask(this));
			// Vibrates for 300 ms only when the "mp_vibrate_chal" preference is on; it defaults to
			// off.
			if(prefs.getBoolean("mp_vibrate_chal", false)) {
				vibrator.vibrate(300);
			}
			context.getGameLauncher().startGame(activity, pkt);
			ret = true;
		}
		return ret;
	}
	
	@Override
	public final void onChallenge(long id, String name) {
		
		// busy is true when the header's DND status is chosen, and in that case no challenge task
		// is posted.
		if(busy) {
			server.denyChallenge();
		}else {
			handler.post(new ChallengeReceivedTask(this, id, name));
		}
	}

	@Override
	public final void onDisconnected() {
		handler.post(new NetworkLostTask(this));
	}

	@Override
	public final void onChallengeClosed() {
		handler.post(new DismissChallengeTask(this));
	}
	//============================================================================
	// END Game methods
	//============================================================================

	//============================================================================
	// Menu methods
	//============================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_lobby, menu);
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		
		switch(item.getItemId()) {
		case R.id.menu_item_mp_pref:
			context.getGameLauncher().showPreferences(activity);
			ret = true;
			break;
		case R.id.menu_item_mp_profile:
			Profile.open(activity, server.getGuid());
			ret = true;
			break;
		case R.id.menu_item_mp_highscore:
			context.getGameLauncher().showHighscores(activity);
			ret = true;
			break;
		case R.id.menu_item_mp_buddies:
			Buddies.start(activity);
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
	//============================================================================
	// END Menu methods
	//============================================================================

	public final void setBusy(boolean busy) {
		this.busy = busy;
	}

	// Updaters
	final void showOnlineTab() {
		// Index 3 is the Chat page. In the two-page layout onlineTabs is null, so onTabSelected
		// does nothing.
		this.onTabSelected(onlineTabs, 3);
	}
	
	// Setters
	public final void requestRefresh() {
		// Only sets the flag; the tab switch happens in onResume.
		this.pendingRefresh = true;
	}

	@Override
	public final void onSetNameResult(SetNameResult result) {
	}

	@Override
	public final void onStringUpdated(long playerId, String value) {
	}

	@Override
	public final void onIntUpdated(long playerId, int value) {
	}

	@Override
	public final void onBitmapUpdated(long playerId, Bitmap bitmap) {
	}

	@Override
	public final void onStatusUpdated(long playerId, PlayerStatus status) {
	}

	@Override
	public final void onChannelJoined(ChanJoinPkg pkg) {
	}

	@Override
	public final void onChannelLeft(long id) {
	}

	@Override
	public final void onChannelUpdated(ChanUpdatePkg pkg) {
	}

	@Override
	public final void onCurrentChannelChanged(long id) {
	}

	// ChatListener
	@Override
	public final void onMessage(ChatMessage message) {
		// Reacts only when the four-page layout exists and Chat is not the selected page. Messages
		// on non-private channels are ignored.
		if(onlineTabs != null && onlineTabs.getSelected() != 3) {
			if(mpManager.isPrivateChannel(message.channelId)){
				String tag = "MP: chat msg " + mpManager.isPrivateChannel(message.channelId);
				handler.post(new LobbyUpdateTask(this));
			}
		}
	}

	@Override
	public final void onPrivateChannelOpened() {
		handler.post(new LobbyToggleTask(this));
	}
}
