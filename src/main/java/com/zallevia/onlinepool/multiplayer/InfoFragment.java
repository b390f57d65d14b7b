/*
 * Shows the local player's name, rating, avatar, profile and server statistics. Everything is set
 * up in onCreateView: without a server it returns no view and registers nothing. With a server it
 * fills the name and rating from the client's cache, asks the server for a missing rating and
 * registers with server and client. Player and profile callbacks ignore every player but the local
 * one and post a task to the handler. onDestroyView undoes each registration and destroys the
 * adapter.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.server.GameService;
import com.zallevia.server.ServerListener;
import com.zallevia.lib.RoomListPkg;
import com.zallevia.lib.ServerStatsPkg;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.client.MpClient;
import com.zallevia.mpclient.client.MpPlayerListener;
import com.zallevia.mpclient.client.MpProfileListener;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

/**
 * Fragment showing self contact and profile information 
 *
 */
public class InfoFragment extends Fragment implements ServerListener, MpPlayerListener, MpProfileListener {

    private GameService server;
    private MpClient client;
    private Handler handler;
    private PoolContext poolContext;
    Activity activity;

    private ListView list;
    AsyncListAdapter adapter;
    TextView playersOnlineView;
    TextView playersPlayingView;
    TextView playersChattingView;
    TextView gamesPlayedView;
    TextView gamesRunningView;
    TextView rankView;
    TextView ratingView;
    TextView nameView;
    ImageView avatarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.activity = getActivity();
        this.poolContext = (PoolContext) this.getActivity().getApplicationContext();
        this.server = this.poolContext.getServer();
        // A new Handler is made on each view creation, on the thread that runs onCreateView.
        this.handler = new Handler();


        // Returning null leaves the fragment with no view.
        if (server == null) {
            return null;
        } else {

            this.client = this.server.getClient();

            View rootView = inflater.inflate(R.layout.frag_info, container, false);

            playersOnlineView = (TextView) rootView.findViewById(R.id.txt_mp_players_online);
            playersPlayingView = (TextView) rootView.findViewById(R.id.txt_mp_players_playing);
            playersChattingView = (TextView) rootView.findViewById(R.id.txt_mp_players_chatting);
            gamesPlayedView = (TextView) rootView.findViewById(R.id.txt_mp_games_played);
            gamesRunningView = (TextView) rootView.findViewById(R.id.txt_mp_games_running);
            rankView = (TextView) rootView.findViewById(R.id.txt_rank);
            ratingView = (TextView) rootView.findViewById(R.id.txt_rating);
            nameView = (TextView) rootView.findViewById(R.id.txt_name);
            avatarView = (ImageView) rootView.findViewById(R.id.img_avatar);


            this.server.attach(this);
            this.server.addServerListener(this);
            // The client listener is what delivers the name, rating, avatar and profile callbacks
            // further down.
            this.client.addListener(this);

            // A null name means the client has none cached yet, so the view keeps its layout
            // default until onPlayerName delivers one.
            String serverName = this.client.getName(this.server.getPlayerId());
            if (serverName != null) {
                this.nameView.setText(serverName);
            }

            // A rating of zero or less counts as unknown; for example, 0 triggers requestRating,
            // while 1500 is shown right away.
            int elo = this.client.getRating(this.server.getPlayerId());
            if (elo > 0) {
                // Concatenating with an empty string turns the int into its decimal text, such as
                // 1500 into "1500".
                this.ratingView.setText("" + elo);
            } else {
                this.server.requestRating(this.server.getPlayerId());
            }

            list = (ListView) rootView.findViewById(R.id.list);
            adapter = new InfoListAdapter(this, this.server, this.handler);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new InfoItemClickListener(this));

            return rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Without a server onCreateView made no view and registered nothing.
        if (this.server == null) {
            return;
        }

        this.server.removeServerListener(this);
        // The client listener is removed as well, because onCreateView added this fragment to the
        // client as well as the server.
        this.client.removeListener(this);
        this.server.detach(this);
        adapter.destroy();
    }

    @Override
    public final void onServerStats(ServerStatsPkg serverStats) {
        this.handler.post(new InfoServerStatsTask(this, serverStats));
    }

    @Override
    public final void onServerConnected() {
    }

    @Override
    public final void onServerDisconnected() {
    }

    @Override
    public final void onServerError() {
    }

    @Override
    public final void onPlayerOnline(long idPlayer) {
    }

    @Override
    public final void onChallenge(String message) {
    }

    @Override
    public final void onRoomList(RoomListPkg pkg) {
    }

    // Player related events 

    @Override
    public final void onPlayerName(long idPlayer, String name) {
        // The id is compared with the server's current player id on each call, so names for other
        // players are dropped.
        if (idPlayer == this.server.getPlayerId()) {
            this.handler.post(new InfoStringTask(this, name));
        }
    }

    @Override
    public final void onPlayerRating(long idPlayer, int rank) {
        // Only ratings for the local player are posted as an InfoIntTask; this is also how a
        // rating fetched through requestRating reaches the view.
        if (idPlayer == this.server.getPlayerId()) {
            this.handler.post(new InfoIntTask(this, rank));
        }
    }

    @Override
    public final void onPlayerAvatar(long idPlayer, Bitmap avatar) {
        // The bitmap is passed to InfoBitmapTask as it is and shown from the handler's thread.
        if (idPlayer == this.server.getPlayerId()) {
            this.handler.post(new InfoBitmapTask(this, avatar));
        }
    }

    @Override
    public final void onPlayerStatus(long idPlayer, Enums.PlayerStatus status) {
    }

    @Override
    public final void onSetNameResult(SetNameResult pkg) {
    }

    @Override
    public final void onProfile(ProfilePkg pkg) {
        // Profiles are filtered by their mIdPlayer field in the same way as the player events
        // above.
        if (pkg.mIdPlayer == this.server.getPlayerId()) {
            this.handler.post(new InfoProfileTask(this, pkg));
        }
    }
}
