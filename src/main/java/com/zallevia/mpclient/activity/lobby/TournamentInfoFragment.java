/*
 * Shows the tournament page: the current score bonus, minimum level and game types, a list of
 * tournament entries, a join/leave toggle and an info button. Stats, reset and win callbacks are
 * posted to the handler as tasks, and room joins trigger a reload. The join state is kept only
 * locally in joined and flips on every click, and the button shows the waiting or join label to
 * match. Game starts are accepted only for spectating, which hands off to the game launcher.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.RoomEntry;
import com.zallevia.mpclient.activity.GameLauncher;
import com.zallevia.mpclient.activity.MPContext;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.callbacks.RoomListener;
import com.zallevia.mpclient.callbacks.TournamentListener;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.onlinepool.R;

public class TournamentInfoFragment extends ServerFragment implements View.OnClickListener, GameStartValidator, RoomListener, TournamentListener
{
	private Button joinButton;
	private Button infoButton;
	TextView levelView; 
	TextView scoreView;
	TextView typeView;
	private ListView listView; 
	private EntryListAdapter adapter;
	private Lobby lobby;
	AlertDialog resultDialog;
	/**
	 * Local record of tournament membership; it is never read back from the server, and
	 * refreshTournament resets it to false.
	 */
	private boolean joined = false;
	
	public TournamentInfoFragment()
	{
		
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.frag_tournament_info;
	}
	
	@Override
	protected final void onViewCreated(View content)
	{
		lobby = (Lobby) getActivity();
		listView = (ListView) content.findViewById(R.id.list);
    	scoreView = (TextView) content.findViewById(R.id.txt_score);
    	levelView = (TextView) content.findViewById(R.id.txt_level);
    	typeView = (TextView) content.findViewById(R.id.txt_type);
    	joinButton = (Button) content.findViewById(R.id.btn_join);
    	joinButton.setOnClickListener(this);
    	infoButton = (Button) content.findViewById(R.id.btn_info);
    	infoButton.setOnClickListener(this);
    	// The win dialog is built once per view and shown later by ShowTournamentWonTask; its
    	// Return button goes through CancelDialogClickListener.
    	resultDialog = new AlertDialog.Builder(activity)
		.setTitle("Tournament won")
		.setMessage("Bonus score: ")
		.setPositiveButton("Return", new CancelDialogClickListener(this))
		.create();
    	
    	adapter = new TournamentListAdapter(this, server, handler);
    	// The placeholder row is bound as an empty row and handed to the adapter as its
    	// placeholder.
    	GameListEntry placeholder = new GameListEntry();
    	placeholder.bindEmptyRow(context);
    	adapter.setPlaceholder(placeholder);
    	listView.setAdapter(adapter);
    	// Each listener added here is removed again in onViewDestroyed.
    	server.addRoomListener(this);
    	server.addTournamentListener(this);
		server.addGameStartListener(this);
    	
    	// Forces an initial reload. onRoomJoined ignores its argument.
    	onRoomJoined(0L);
	}
	
	@Override
	protected final void onStarted() {
	
	}	
	
	@Override
	protected final void onViewDestroyed()
	{
		server.removeRoomListener(this);
		server.removeTournamentListener(this);
		server.removeGameStartListener(this);
    	adapter.destroy();
	}


	@Override
	public void onClick(View v) {
		if(v == joinButton)
		{
			// Toggles between joining and leaving; the state flips right after the request,
			// without waiting for a reply.
			if(!joined)
				server.joinTournament();
			else
				server.leaveTournament();
			setJoined(!joined);
		}
		if(v == infoButton)
		{
			context.getGameLauncher().showTournamentInfo(activity);
		}
	}
	
	/**
	 * true shows the waiting label and false the join label.
	 */
	private void setJoined(boolean value)
	{
		joined = value;
		if(joined)
			joinButton.setText(context.getResources().getString(R.string.btn_waiting));
		else
			joinButton.setText(context.getResources().getString(R.string.btn_join));
	}

	/**
	 * Refreshes the tournament page after a game: the stats are requested again.
	 */
	public final void refresh(int page)
	{
		server.requestTournamentStats();
	}

	/**
	 * The tournament was cancelled or its level changed: the join state is reset and the stats
	 * requested again.
	 */
	static void refreshTournament(TournamentInfoFragment fragment)
	{
		fragment.setJoined(false);
		fragment.server.requestTournamentStats();
	}

	@Override
	public final void onTournamentReset() {
		handler.post(new RefreshTournamentTask(this));
	}

	@Override
	public final void onTournamentStats(int scoreBonus, int minLevel, String types) {
		// The values are handed to a posted task rather than written to the text views here.
		handler.post(new UpdateTournamentTextTask(this, scoreBonus, minLevel, types));
		
	}

	@Override
	public final void onTournamentWon() {
		// After a win, the dialog task is posted and new stats are requested at once.
		handler.post(new ShowTournamentWonTask(this));
		server.requestTournamentStats();
	}

	@Override
	public final void onRoomJoined(long roomId)
	{
		handler.post(new ReloadTournamentTask(this));
	}
	
	@Override
	public final void onRoomList(RoomEntry[] rooms)
	{
		
	}

	@Override
	public final boolean canStart(GameStartPkg pkg) {
		// Spectate starts are launched here by the game launcher and return true; any other game
		// type returns false.
		String logText = "GameList: start pkg type " + pkg.getGameInfo().mGameType;
		if ( pkg.getGameInfo().mGameType == GameType.SPECTATE)
		{
			GameLauncher gl = context.getGameLauncher();
			FragmentActivity act = activity;
			MPContext ctx = context;
			MPServer srv = server;
			gl.startSpectate( act, pkg);
			return true;
		}
		return false;
	}
}
