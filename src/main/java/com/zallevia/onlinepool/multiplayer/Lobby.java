/*
 * Runs the multiplayer lobby. onCreate gets the server, finds the fragments declared in the
 * layout, builds the challenge dialog and, when the layout lacks the chat or game list fragment,
 * adds a tab bar that switches between them. It also registers with server, client and chat
 * manager, then requests fresh statistics. Server, chat and player callbacks mostly post
 * Lobby*Task runnables to the handler, so UI work leaves the calling thread. The activity attaches
 * to the server in onResume and detaches in onPause, removes its listeners in onDestroy, and
 * launches game activities with request code 1, which refreshes the statistics on return.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallevia.server.GameListener;
import com.zallevia.server.GameService;
import com.zallevia.server.ServerChatListener;
import com.zallevia.server.ServerListener;
import com.zallevia.util.Logger;
import com.zallevia.game.Game;
import com.zallevia.general.VersionChecker;
import com.zallevia.lib.PoolGameStartPkg;
import com.zallevia.lib.RoomListPkg;
import com.zallevia.lib.ServerStatsPkg;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.client.MpChannelListener;
import com.zallevia.mpclient.client.MpClient;
import com.zallevia.mpclient.client.MpPlayerListener;
import com.zallevia.mpclient.client.MpProfileListener;
import com.zallevia.onlinepool.HighscoreOnline;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.Preferences;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.buddies.Buddies;
import com.zallevia.onlinepool.chat.ChatFragment;
import com.zallevia.onlinepool.chat.ChatItem;
import com.zallevia.onlinepool.chat.ChatListener;
import com.zallevia.onlinepool.chat.ChatManager;
import com.zallevia.onlinepool.gameview.GameActMP;
import com.zallevia.onlinepool.gameview.GameActSPEC;
import com.zallevia.onlinepool.profile.Profile;

/**
 * The lobby <code>Activity</code> to MP pool. Includes dialog to handle
 * players, buddies and chat. A lot of <code>Runnable</code>'s are used so GUI
 * will never block.
 */
public class Lobby extends FragmentActivity implements View.OnClickListener, GameListener,
        ServerChatListener, ServerListener, MpPlayerListener, MpProfileListener,
        MpChannelListener, ChatListener, HeaderListener {

    GameService server;
    LobbyHeaderFragment headerFragment;
    PlayerListFragment playerListFragment;
    AlertDialog challengeDialog;
    ImageView pmIcon;
    FragmentActivity activity;    
    private FragmentManager fragmentManager;
    private PoolContext poolContext;
    private SharedPreferences prefs;
    private Vibrator vibrator;
    private MpClient client;
    private Handler handler;
    private FrameLayout container;
    private InfoFragment infoFragment;
    private GameListFragment gameListFragment;
    private ChatFragment chatFragment;
    private TabBar tabs;
    private TabContent fragmentChooser;
    private ChatManager chatManager;
    /**
     * While true, onChallenge answers every challenge with a deny message and shows no dialog.
     */
    private boolean declineChallenges = false;
    /**
     * Set by requestRestore and cleared by onResume after restoreFragment has run.
     */
    private boolean restorePending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        this.poolContext = (PoolContext) getApplicationContext();
        this.handler = new Handler();
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = poolContext.getSharedPreferences("pref_general", 0);
        this.vibrator = (Vibrator) poolContext.getSystemService(VIBRATOR_SERVICE);
        this.server = this.poolContext.getServer();
        this.fragmentManager = this.getSupportFragmentManager();
        this.chatManager = this.poolContext.getChatManager();

        // Without a server the activity finishes before setting content or registering; onDestroy
        // checks for a null server for this reason.
        if (this.server == null) {
            this.finish();
            Logger.log("Lobby: server is null");
            return;
        }

        setContentView(R.layout.lobby);

        // For example, an installed version code of 10 against a required 12 calls onServerLost,
        // which posts LobbyPlayerListTask; onCreate still continues.
        if (VersionChecker.getVersionCode(this.activity) < this.server.getRequiredVersion()) {
            onServerLost();
        }

        this.client = this.server.getClient();

        pmIcon = new ImageView(this);
        pmIcon.setImageResource(R.drawable.icon_pm);
        pmIcon.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // With setCancelable(false) the back key does not close the dialog, so the cancel listener
        // fires only on an explicit cancel(), as in onDestroy.
        builder.setMessage("Empty")
                .setCancelable(false)
                .setTitle(this.getResources().getString(R.string.mp_challenge_title))
                .setPositiveButton(this.getResources().getString(R.string.btn_accept),
                new LobbyAcceptListener(this))
                .setNegativeButton(this.getResources().getString(R.string.btn_deny),
                new LobbyDenyListener(this))
                .setOnCancelListener(new LobbyCancelListener(this));

        this.challengeDialog = builder.create();

        // These lookups return whatever the current layout declares, so the chat and game list
        // fragments can be null.
        headerFragment = (LobbyHeaderFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.frag_header);

        infoFragment = (InfoFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.frag_info);
        container = (FrameLayout) this.findViewById(R.id.container_frag);
        playerListFragment = (PlayerListFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.frag_players);

        gameListFragment = (GameListFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.frag_games);
        chatFragment = (ChatFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.frag_chat);

        // When either fragment is missing, one pane at a time is shown through the chooser and the
        // tab bar; otherwise tabs and fragmentChooser stay null, which is why later code checks
        // tabs for null.
        if (chatFragment == null || gameListFragment == null) {

            // Fragment chooser in normal mode
            String[] choices = {
                poolContext.getResources().getString(R.string.tag_frag_playerlist),
                poolContext.getResources().getString(R.string.tag_frag_gamelist),
                poolContext.getResources().getString(R.string.tag_frag_chat)
            };
            this.fragmentChooser = new FragmentChooser(this, this, choices, "fragchooser_1");

            // Navbar layout
            this.tabs = new TabBar(this, this);
            // Indices 0, 1 and 2 must keep the order of the chooser choices above, because
            // onTabSelected passes the same index to both.
            String[] labelsAndValues = new String[3];
            labelsAndValues[0] = "Players";
            labelsAndValues[1] = "Games";
            labelsAndValues[2] = "Chat";
            this.tabs.setItems(labelsAndValues, labelsAndValues);

            // After recreation the saved tab index is applied to the chooser and to the tabs, and
            // the info fragment's visibility is set to match.
            if (savedInstanceState != null) {
                this.fragmentChooser.select(
                        savedInstanceState.getInt("frag_active"));
                this.onTabSelected(this.tabs,
                        savedInstanceState.getInt("frag_active"));
            }

            // Index 0 places the tab bar before anything else in the header's container.
            this.headerFragment.addTabView(this.tabs.getView(), 0);
        }

        this.headerFragment.setTitle("Lobby");

        // Attaching to the server is left to onResume, and these listeners stay until onDestroy.
        this.server.addGameListener((GameListener) this);
        this.server.addServerListener((ServerListener) this);
        this.server.addChatListener((ServerChatListener) this);

        this.client.addListener(this);

        this.chatManager.addListener(this);

        // refresh stats
        this.refreshStats();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers the early finish in onCreate, where nothing was registered.
        if (this.server != null) {
            this.server.removeGameListener((GameListener) this);
            this.server.detach(this);
            this.server.removeServerListener((ServerListener) this);
            this.server.removeChatListener((ServerChatListener) this);
            this.server.getClient().removeListener(this);
        }

        if (this.chatManager != null) {
            this.chatManager.removeListener(this);
        }

        // Cancelling a showing dialog also runs LobbyCancelListener.
        if (this.challengeDialog != null && this.challengeDialog.isShowing()) {
            this.challengeDialog.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the single-pane layout has tabs, so only it saves a tab index.
        if (this.tabs != null) {
            outState.putInt("frag_active", this.tabs.getSelectedIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attach happens before any pending restore, so the switch to the chat tab runs while the
        // activity is attached.
        this.server.attach(this);
        if (restorePending) {
            restoreFragment();
            restorePending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.server.detach(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is used for both MP and spectate games, so returning from either
        // refreshes stats and the room list.
        if (requestCode == 1) {
            // Do after mp game
            this.refreshStats();

            this.headerFragment.refreshRoomList();
        }
    }

    /**
     * The requests are protocol strings built from the player id; for example, id 42 sends
     * "p:grank:42".
     */
    private void refreshStats() {
        // refresh rank
        this.server.send("p:grank:" + this.server.getPlayerId());

        // refresh elo
        this.server.refreshElo(this.server.getPlayerId());

        // server stats
        this.server.send("p:gservstat");

        // This also runs from onCreate, once the header fragment has been found.
        this.headerFragment.restoreStatus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        // The back key detaches the client listener, disconnects chat and leaves the lobby before
        // the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.client.removeListener(this);
            this.chatManager.disconnect();
            this.server.leaveLobby();
        }

        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public final void onTabSelected(TabBar tab, int whichTab) {

        // Events from other tab bars are ignored, as is any call while tabs is null in the
        // two-pane layout.
        if (tab == this.tabs && tab != null) {
            this.fragmentChooser.select(whichTab);
            // For example, tab 0 (Players) or 1 (Games) shows the info fragment, and tab 2 (Chat)
            // hides it.
            switch (whichTab) {
                case 0:
                case 1:
                    this.fragmentManager.beginTransaction().show(this.infoFragment).commit();
                    break;
                default:
                    this.fragmentManager.beginTransaction().hide(this.infoFragment).commit();
                    break;
            }

            // The bar is updated here because this method is also called from code, such as the pm
            // icon click and restoreFragment, and not only from a tap.
            this.tabs.setSelectedIndex(whichTab);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the pm icon removes it from the header and switches to the chat tab.
        if (v == pmIcon) {
            headerFragment.removeTabView(pmIcon);
            this.onTabSelected(this.tabs, 2);
        }
    }

    @Override
    public final void onChatItem(ChatItem chatItem) {
        // Notify about chat messages, if the chat tab is not visible
        if (this.tabs != null && this.tabs.getSelectedIndex() != 2
                && this.chatManager.shouldNotify(chatItem.id)) {
            String message = "MP: chat msg " + this.chatManager.shouldNotify(chatItem.id);
            this.handler.post(new LobbyChatTask(this));
        }
    }

    @Override
    public final void onChatReady() {
        this.handler.post(new LobbyRefreshTask(this));
    }

    /** Try to launch a game activity for the started game */
    @Override
    public final boolean onGameStart(PoolGameStartPkg gameInfo) {
        // LobbyStartTask is posted for every start, even for game types that are rejected below.
        this.handler.post(new LobbyStartTask(this));
        Intent i;
        boolean result = false;

        // The game type decides which activity is launched: MP opens GameActMP, SPECTATE opens
        // GameActSPEC.
        Game.GameType mode = gameInfo.getGameInfo().mGameType;
        switch (mode) {
            // Start multiplayer game
            case MP:
                i = new Intent(this, GameActMP.class);
                i.putExtra("start_pkg", gameInfo);
                // Each launch carries the current time under unique_data; only the MP intent also
                // carries the game id.
                i.putExtra("unique_data", System.currentTimeMillis());
                i.putExtra("gameId", gameInfo.getGameInfo().getId());
                // Request code 1 makes onActivityResult refresh stats and rooms when the game
                // ends.
                startActivityForResult(i, 1);
                result = true;
                break;
            // Start spectated game
            case SPECTATE:
                i = new Intent(this, GameActSPEC.class);
                i.putExtra("start_pkg", gameInfo);
                i.putExtra("unique_data", System.currentTimeMillis());
                startActivityForResult(i, 1);
                result = true;
                break;
            default:
                Logger.log("PC: tried launch unsupported gametype!");
                // Other types launch nothing and return false.
                result = false;
                break;
        }

        return result;
    }

    @Override
    public final void onChallenge(String msg) {
        // Deny challenges while declining is set, otherwise show a dialog
        if (this.declineChallenges) {
            // The deny is sent right away on the calling thread, with no handler post.
            this.server.send("l:ch:deny");
        } else {
            this.handler.post(new LobbyChallengeTask(this, msg));
        }
    }

    @Override
    public final void onServerConnected() {
        // A new connection posts LobbyDeclineTask.
        this.handler.post(new LobbyDeclineTask(this));
    }
    
    @Override
    public final void onServerLost() {
        // Also called from onCreate when the installed version is too old.
        this.handler.post(new LobbyPlayerListTask(this));
    }

    @Override
    public final void onServerDisconnected() {}

    @Override
    public final void onServerError() {}

    

    @Override
    public final void onPlayerOnline(long idPlayer) {}

    @Override
    public final void onRoomList(RoomListPkg pkg) {}

    @Override
    public final void onServerStats(ServerStatsPkg serverStats) {}

    @Override
    public final void onChatConnected() {}

    @Override
    public final void onPlayerName(long idPlayer, String name) {}

    @Override
    public final void onPlayerRating(long idPlayer, int rating) {}

    @Override
    public final void onPlayerAvatar(long idPlayer, Bitmap avatar) {}

    @Override
    public final void onPlayerPlaceholder(long idPlayer, long newId) {}

    @Override
    public final void onPlayerStatus(long idPlayer, Enums.PlayerStatus status) {}

    @Override
    public final void onProfile(ProfilePkg profilePkg) {}

    @Override
    public final void onSetNameResult(SetNameResult setNameResult) {}

    @Override
    public final void onChatError() {}

    @Override
    public final void onChatClosed() {}

    @Override
    public final void onChannelJoined(ChanJoinPkg chanJoin) {}

    @Override
    public final void onChannelLeft(long idChannel) {}

    @Override
    public final void onChannelUpdated(ChanUpdatePkg chanUpdate) {}

    @Override
    public final void onChannelRemoved(long idChannel) {}

    @Override
    public final void onChatTimeout() {}

    @Override
    public final void onChannelCount(int count) {}

    @Override
    public final void onDisconnected() {}

    /**
     * Create menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lobby, menu);
        return true;
    }

    /**
     * Handle clicks in menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        Activity activity;
        Intent intent;

        // Each known menu id starts a screen and returns true; other ids return false.
        switch (item.getItemId()) {
            case R.id.menu_item_mp_pref:
                Preferences.start(this.activity);
                result = true;
                break;
            case R.id.menu_item_mp_profile:
                Profile.start(this.activity, this.server.getPlayerId());
                result = true;
                break;
            case R.id.menu_item_mp_highscore:
                // Show highscore
                startActivity(HighscoreOnline.createIntent(this, true));
                result = true;
                break;
            case R.id.menu_item_mp_buddies:
                activity = this.activity;
                intent = new Intent(activity, Buddies.class);
                intent.putExtra("ud", System.currentTimeMillis());
                // The ud extra gets the current time on each launch.
                activity.startActivity(intent);
                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * If set, incoming challenges will be denied
     * @param b
     */
    public final void setDeclineChallenges(boolean b) {
        this.declineChallenges = b;
    }

    final void restoreFragment() {
        // Restoring always means switching to the chat tab, index 2.
        this.onTabSelected(this.tabs, 2);
    }

    /**
     * Request a restore of the fragment on next resume
     */
    public final void requestRestore() {
        // Only the flag is set here; the tab switch and its fragment transaction wait for the next
        // onResume.
        restorePending = true;
    }
}
