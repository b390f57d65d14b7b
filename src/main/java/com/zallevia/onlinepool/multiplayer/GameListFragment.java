/*
 * Lists the available games and lets the user spectate the one selected. onCreate gets the shared
 * server, client and handler and builds a progress dialog that lasts as long as the fragment.
 * onCreateView wires the spectate button, a single-choice list backed by GameListAdapter, and
 * registrations with the server as both attached object and server listener. onDestroyView
 * destroys the adapter and removes both registrations. Game start, disconnect and error callbacks
 * only post tasks to the handler, so their UI work runs on the handler's thread.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zallevia.server.GameListener;
import com.zallevia.server.GameService;
import com.zallevia.server.ServerListener;
import com.zallevia.lib.PoolGameStartPkg;
import com.zallevia.lib.RoomListPkg;
import com.zallevia.lib.ServerStatsPkg;
import com.zallevia.mpclient.client.MpClient;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

/**
 * Fragment for showing available games, including spectating 
 *
 */
public class GameListFragment extends Fragment implements View.OnClickListener, 
	GameListener, ServerListener {

	private GameService server;
	private MpClient client;
	private Handler handler;
	private PoolContext poolContext;
	ProgressDialog progressDialog;
	Activity activity;
	private Button spectateButton;
	
	private ListView list;
	AsyncListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.activity = getActivity();	
		this.poolContext = (PoolContext)this.getActivity().getApplicationContext();
		this.server = poolContext.getServer();
		this.handler = new Handler();
		this.client = server.getClient();
		// The dialog is built once per fragment instance, not per view, and only its loading
		// message is set here.
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setMessage(poolContext.getString(R.string.serv_loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_games, container, false);
		
		spectateButton = (Button) rootView.findViewById(R.id.btn_spectate);
		spectateButton.setOnClickListener(this);
		
		list = (ListView)rootView.findViewById(R.id.list);
		// Single choice lets at most one row be checked at a time, which matches the single item
		// that the spectate button acts on.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new GameItemClickListener(this));
		adapter = new GameListAdapter(this, this.server, this.handler);
		list.setAdapter(adapter);
		
		// Registration happens after the adapter exists, so events that arrive right away find a
		// list to update.
		this.server.attach(this);
		this.server.addServerListener((ServerListener)this);
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The adapter is destroyed before the fragment unregisters from the server.
		adapter.destroy();
		this.server.detach(this);
		this.server.removeServerListener((ServerListener) this);
	}
	
    @Override
    public void onClick(View view) {
        if (view == spectateButton) {
            // The cast requires the adapter's items to be GameListItem objects; if no row is
            // selected the item is null and the click does nothing.
            GameListItem item = (GameListItem) adapter.getSelectedItem();
            if (item != null) {
                server.spectate(item.getId());
            }
        }
    }
	
	@Override
	public final boolean onGameStart(PoolGameStartPkg pkg) {
		// This always returns false, while Lobby.onGameStart returns true when it launches a game
		// activity; the task is posted either way.
		this.handler.post(new GameStartTask(this, pkg));
		return false;
	}
	
	@Override
	public final void onServerDisconnected() {
		// A lost connection posts GameListFailTask, while a server error at 309 posts
		// GameListRefreshTask instead.
		this.handler.post(new GameListFailTask(this));
	}
	
	@Override
	public final void onServerError() {
		this.handler.post(new GameListRefreshTask(this));
	}
	
    @Override
    public final void onChallenge(String message) {}

    @Override
    public final void onServerConnected() {}
    
    @Override
    public final void onServerStats(ServerStatsPkg serverStats) {}

    @Override
    public final void onPlayerOnline(long idPlayer) {}

    @Override
    public final void onRoomList(RoomListPkg pkg) {}

}
