/*
 * Displays the buddy list and keeps its rows current from client events. onCreate registers the
 * fragment as a profile listener with the MpClient and as a chat listener with the chat manager,
 * onCreateView builds the BuddyListAdapter and the list, and onDestroy unregisters both and
 * releases the adapter. Avatar and status changes for players held by the adapter, plus refresh
 * requests, are wrapped in runnables posted to a Handler. The list therefore changes on the thread
 * that created the fragment. Name, rating, channel and chat events are ignored.
 */
package com.zallevia.onlinepool.buddies;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.client.MpClient;
import com.zallevia.mpclient.client.MpProfileListener;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.chat.ChatItem;
import com.zallevia.onlinepool.chat.ChatListener;
import com.zallevia.onlinepool.multiplayer.PlayerItem;
import com.zallevia.service.GameService;

public class BuddyListFragment extends Fragment implements 
	MpProfileListener, ChatListener {
	
	FragmentActivity activity;
	private Handler handler;
	PoolContext poolContext;
	GameService service;
	
	private ListView listView;
	AsyncListAdapter adapter;
	
	MpClient mpClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		// Created in onCreate, so it posts to the main thread's looper and lets callbacks arriving
		// on other threads update views there.
		handler = new Handler();
		
		poolContext = (PoolContext)activity.getApplicationContext();
		service = poolContext.getService();
		mpClient = service.getClient();
		mpClient.addProfileListener(this);
			
		poolContext.getChatManager().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_buddylist, container, false);
			
		adapter = new BuddyListAdapter(this, service, handler);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new BuddyLongClickListener(this));
			
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		poolContext.getChatManager().removeListener(this);
		mpClient.removeProfileListener(this);
		// The adapter exists only after onCreateView has run, so it may still be null here.
		if (adapter != null) {
			adapter.release();
		}
	}
		
	@Override
	public final void onPlayerAvatar(long playerId, Bitmap avatar) {
			
		// Events can arrive before the view and adapter exist; such events are dropped.
		if (adapter != null) {
			final PlayerItem item = (PlayerItem) adapter.getItemById(playerId);
			
			// Players not held by the buddy adapter get no update.
			if (item != null) {
				handler.post(new BuddyAvatarRunnable(this, item, avatar));
			}
		}
	}
		
	@Override
	public final void onPlayerName(long playerId, String name) {}
	
	@Override
	public final void onPlayerStatus(long playerId, PlayerStatus status) {
			
		if (adapter != null) {
			final PlayerItem item = (PlayerItem) adapter.getItemById(playerId);
			
			if (item != null) {
				handler.post(new BuddyStatusRunnable(this, item, status));
			}
		}
	}
		
	@Override
	public final void onRefresh() {	
		
		handler.post(new BuddyRefreshRunnable(this));
	}
	
	@Override
	public final void onPlayerRating(long id, int status) {}

	@Override
	public final void onChannelJoin(ChanJoinPkg join_pkg) {}

	@Override
	public final void onChannelLeft(long channelId) {}

	@Override
	public final void onChannelUpdate(ChanUpdatePkg upd_pkg) {}

	@Override
	public final void onChannelActivity(long channelId) {}

	@Override
	public final void onChatMessage(ChatItem chatItem) {}
}
