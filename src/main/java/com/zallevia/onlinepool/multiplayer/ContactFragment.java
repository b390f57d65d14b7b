/*
 * Shows server statistics and a contact list, and keeps both current from server events. onCreate
 * takes the shared server, its client and a new Handler from the application context. onCreateView
 * inflates the layout, finds the five statistic text views, registers with the server and sets up
 * a ContactListAdapter that shares the same server and handler. onDestroyView removes the
 * registrations and destroys the adapter, so a view must be created before it is destroyed. Of the
 * server callbacks, only onServerStats does anything: it posts the new numbers to the handler.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.server.GameService;
import com.zallevia.server.ServerListener;
import com.zallevia.lib.RoomListPkg;
import com.zallevia.lib.ServerStatsPkg;
import com.zallevia.mpclient.client.MpClient;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

/**
 * Fragment showing server contact information 
 *
 */
public class ContactFragment extends Fragment implements ServerListener {

    private GameService server;
    private MpClient client;
    private Handler handler;
    private PoolContext poolContext;
    Activity activity;

    private ListView list;
    AsyncListAdapter adapter;
    TextView playersOnline;
    TextView playersPlaying;
    TextView playersChatting;
    TextView gamesPlayed;
    TextView gamesRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();
        // The cast requires the application object to be a PoolContext; any other application
        // class throws ClassCastException here.
        this.poolContext = (PoolContext) this.getActivity().getApplicationContext();
        this.server = this.poolContext.getServer();
        // A Handler built without a Looper argument binds to the calling thread's looper, which is
        // the main thread for fragment lifecycle calls; later callbacks post their UI work here.
        this.handler = new Handler();
        this.client = server.getClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The five statistic fields are only set here, so they stay null until a view has been
        // created.
        View rootView = inflater.inflate(R.layout.frag_info, container, false);

        playersOnline = (TextView) rootView.findViewById(R.id.txt_mp_players_online);
        playersPlaying = (TextView) rootView.findViewById(R.id.txt_mp_players_playing);
        playersChatting = (TextView) rootView.findViewById(R.id.txt_mp_players_chatting);
        gamesPlayed = (TextView) rootView.findViewById(R.id.txt_mp_games_played);
        gamesRunning = (TextView) rootView.findViewById(R.id.txt_mp_games_running);

        // Registration happens on every view creation, and onDestroyView undoes both, so each view
        // lifetime adds them once.
        this.server.attach(this);
        this.server.addServerListener(this);

        list = (ListView) rootView.findViewById(R.id.list);
        // The adapter gets the same server and handler as the fragment, so its updates are posted
        // to the same thread.
        adapter = new ContactListAdapter(this, this.server, this.handler);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ContactItemClickListener(this));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering before the adapter is destroyed keeps new server events from reaching this
        // fragment once its view is gone.
        this.server.removeServerListener(this);
        this.server.detach(this);

        // A new adapter is built on each onCreateView, so each one is destroyed with the view it
        // served.
        adapter.destroy();
    }

    @Override
    public final void onServerStats(ServerStatsPkg serverStats) {
        // The stats are wrapped in a ContactStatsTask and posted, so the text views are touched on
        // the handler's thread and not on the caller's.
        this.handler.post(new ContactStatsTask(this, serverStats));
    }
    
    /**
     * The remaining listener callbacks are empty and final: this fragment reacts only to server
     * statistics.
     */
    @Override
    public final void onServerConnected() {}
    
    @Override
    public final void onServerDisconnected() {}

    @Override
    public final void onServerError() {}

    @Override
    public final void onPlayerOnline(long idPlayer) {}

    @Override
    public final void onChallenge(String message) {}

    @Override
    public final void onRoomList(RoomListPkg pkg) {}

}
