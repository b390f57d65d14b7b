package com.zallevia.mpclient.activity.lobby;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.mpclient.callbacks.SpectateListener;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.onlinepool.R;

/**
 * Lobby page listing running games; the spectate button asks the server to watch the selected one.
 */
public class GameListFragment extends ServerFragment implements View.OnClickListener, GameStartValidator, SpectateListener{

	private ListView gameList;
	private Button spectateButton;
	EntryListAdapter gameAdapter;
	private EntryDataStore gameServer;
	
	ProgressDialog loadingDialog;
	
	public GameListFragment() {
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_games;
	}

	@Override
	protected final void onViewCreated(View v) {
		gameServer = server.getPlayerData();
		
		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setMessage(context.getString(R.string.serv_loading));

		spectateButton = (Button) v.findViewById(R.id.btn_spectate);
		spectateButton.setOnClickListener(this);
		
		gameList = (ListView) v.findViewById(R.id.list);
		gameList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		gameList.setOnItemClickListener(new GameListItemClickListener(this));
		
		gameAdapter = new GameListAdapter(this, server, handler);
		gameList.setAdapter(gameAdapter);
		
		server.addGameStartListener(this);
		server.addSpectateListener(this);
	}
            
	@Override
	protected final void onStarted() {
	}

	/**
	 * Both guards let cleanup run even if the adapter or server field was never set.
	 */
	@Override
	protected final void onViewDestroyed() {
		if(gameAdapter != null){
			gameAdapter.destroy();
		}

		if(server != null){
			server.removeGameStartListener(this);
			server.removeSpectateListener(this);
		}
	}

	/**
	 * The first validator that returns true ends the start's dispatch, so the tournament page may
	 * start a spectate that this page asked for: its loading dialog goes when the lobby is covered.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public final boolean canStart(GameStartPkg pkt) {
		boolean ret = false;
		String tag = "GameList: start pkg type " + pkt.getGameInfo().mGameType;
		handler.post(new GameListDismissRunnable(this));
		if(pkt.getGameInfo().mGameType == GameType.SPECTATE){
			context.getGameLauncher().startSpectate(activity, pkt);        
			ret = true;
		}
		return ret;
	}

	@Override
	public final void onLoadStart() {
		// Dialog show and cancel are posted to the handler, not run on the calling thread. A
		// screen over the lobby takes the starts that it asks for, so the page shows no dialog then.
		if (isResumed())
			handler.post(new GameListShowRunnable(this));
	}

	@Override
	public final void onLoadEnd() {
		handler.post(new GameListCancelRunnable(this));
	}
	
	@Override
	public void onClick(View v) {
		if(v == spectateButton){
			GameListEntry entry = (GameListEntry) gameAdapter.getSelectedEntry();
			// With no row selected nothing is sent.
			if(entry != null){
				server.spectateGame(entry.getId());
			}
		}		
	}
}
