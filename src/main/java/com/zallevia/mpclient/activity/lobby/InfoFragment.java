/*
 * Shows the signed-in player's name, rating and avatar, the server-wide counts and a news list.
 * onViewCreated fills in what the EntryDataStore already holds, then registers for stats, profile
 * and entry updates. onViewDestroyed removes those same three listeners and destroys the adapter,
 * so the two methods must stay paired. Each callback only posts a runnable to the handler and
 * never touches views itself, and per-player callbacks drop every id other than server.getGuid().
 */
package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.mpclient.callbacks.ProfileListener;
import com.zallevia.mpclient.callbacks.StatsListener;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.onlinepool.R;

public class InfoFragment extends ServerFragment implements EntryValueListener, ProfileListener, StatsListener{

	private ListView playerList;
	EntryListAdapter infoAdapter;
	private EntryDataStore serverHandle;
	
	TextView onlineCountView;
	TextView playingCountView;
	TextView chattingCountView;
	TextView gamesPlayedView;
	TextView gamesRunningView;
	TextView rankView;
	TextView ratingView;
	TextView nameView;
	ImageView avatarView;
	
	public InfoFragment() {
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_info;
	}

	@Override
	protected final void onViewCreated(View v) {
		// This is the same store that is registered as a listener below. Here it is read for the
		// name and rating already cached for this player.
		serverHandle = server.getPlayerData();
		onlineCountView = (TextView) v.findViewById(R.id.txt_mp_players_online);
		playingCountView = (TextView) v.findViewById(R.id.txt_mp_players_playing);
		chattingCountView = (TextView) v.findViewById(R.id.txt_mp_players_chatting);
		gamesPlayedView = (TextView) v.findViewById(R.id.txt_mp_games_played);
		gamesRunningView = (TextView) v.findViewById(R.id.txt_mp_games_running);
		rankView = (TextView) v.findViewById(R.id.txt_rank);
		ratingView = (TextView) v.findViewById(R.id.txt_rating);
		nameView = (TextView) v.findViewById(R.id.txt_name);
		avatarView = (ImageView) v.findViewById(R.id.img_avatar);

		server.addStatsListener(this);
		server.addProfileListener(this);
		serverHandle.addListener(this);
		
		String name = serverHandle.getName(server.getGuid());
		// A missing name leaves the layout's default text in place.
		if(name != null){
			nameView.setText(name);
		}

		int rating = serverHandle.getIntValue(server.getGuid());
		// A rating of 0 or below counts as unknown, so it is requested from the server instead of
		// shown. A rating of 1500, for example, appears as "1500".
		if(rating > 0){
			ratingView.setText("" +rating);
		}else{
			server.requestGameRating(server.getGuid());
		}
		
		playerList = (ListView) v.findViewById(R.id.list);
		// The adapter also gets the handler, and it is destroyed in onViewDestroyed.
		infoAdapter = new NewsListAdapter(this, server, handler);
		playerList.setAdapter(infoAdapter);
		playerList.setOnItemClickListener(new NewsItemClickListener(this));
	}
            
	@Override
	protected final void onStarted() {
	}

	@Override
	protected final void onViewDestroyed() {
		server.removeStatsListener(this);
		server.removeProfileListener(this);
		serverHandle.removeListener(this);
		infoAdapter.destroy();
	}
	
	// StatsListener
	@Override
	public final void onPlayersOnline(int count) {
		handler.post(new InfoSetOnlineRunnable(this, count));
	}

	// ProfileListener
	@Override
	public final void onProfile(ProfilePkg pkt) {
		// Profiles of other players arrive on the same listener and are ignored.
		if(pkt.mIdPlayer == server.getGuid()){
			handler.post(new InfoSetProfileRunnable(this, pkt));			
		}
	}

	@Override
	public final void onSetNameResult(SetNameResult result) {}

	@Override
	public final void onPlayersPlaying(int count) {
		handler.post(new InfoSetPlayingRunnable(this, count));
		
	}

	@Override
	public final void onPlayersChatting(int count) {
		handler.post(new InfoSetChattingRunnable(this, count));
	}

	@Override
	public final void onGamesRunning(int count) {
		handler.post(new InfoSetRunningRunnable(this, count));
	}

	// EntryValueListener
	@Override
	public final void onStringUpdated(long playerId, String name) {
		if(playerId == server.getGuid()){
			handler.post(new InfoSetNameRunnable(this, name));			
		}
	}

	@Override
	public final void onIntUpdated(long playerId, int value) {
		// Uses the same guid filter as the name and avatar updates, so only this player's rating
		// reaches the posted runnable.
		if(playerId == server.getGuid()){
			handler.post(new InfoSetRatingRunnable(this, value));
		}
	}

	@Override
	public final void onBitmapUpdated(long playerId, Bitmap bitmap) {
		if(playerId == server.getGuid()){
			handler.post(new InfoSetAvatarRunnable(this, bitmap));
		}		
	}

	/**
	 * Status changes are not displayed on this page.
	 */
	@Override
	public final void onStatusUpdated(long playerId, PlayerStatus status) {}

	@Override
	public final void onGamesPlayed(long count) {
		// The games-played total arrives as a long, unlike the int counts above.
		handler.post(new InfoSetGamesPlayedRunnable(this, count));
	}
}
