/*
 * Displays the ignore list and updates its rows from MpClient profile events. The fragment
 * registers as a profile listener in onCreate, builds an IgnoreListAdapter and the list in
 * onCreateView, and in onDestroy unregisters and releases the adapter. Name and status changes for
 * players held by the adapter are posted as runnables through a Handler, so rows change on the
 * thread that created the fragment. Avatar and rating events are ignored.
 */
package com.zallevia.onlinepool.buddies;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.client.MpClient;
import com.zallevia.mpclient.client.MpProfileListener;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.multiplayer.PlayerItem;
import com.zallevia.service.GameService;

public class IgnoreListFragment extends Fragment implements 
	MpProfileListener {
	
	private PoolContext poolContext;
	GameService service;
	private MpClient mpClient;
	
	Activity activity;
	private Handler handler;
	
	private ListView listView;
	AsyncListAdapter adapter;
	
	/**
	 * A public no-argument constructor lets the system recreate the fragment.
	 */
	public IgnoreListFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this.getActivity();
		poolContext = (PoolContext)activity.getApplicationContext();
		handler = new Handler();
		
		service = poolContext.getService();
		mpClient = service.getClient();
		mpClient.addProfileListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_ignorelist, container, false);
			
		adapter = new IgnoreListAdapter(this, service, handler);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new IgnoreLongClickListener(this));
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mpClient.removeProfileListener(this);
		if (adapter != null) {
			adapter.release();
		}
	}
		
	@Override
	public final void onPlayerName(final long playerId, final String name) {
			
		// Requires onCreateView to have created the adapter before any name or status event
		// arrives.
		final PlayerItem item = (PlayerItem) adapter.getItemById(playerId);
		
		// Only players present in the ignore adapter get an update.
		if (item != null) {
			handler.post(new IgnoreNameRunnable(this, item, name));
		}
	}
	
	@Override
	public final void onPlayerStatus(long playerId, PlayerStatus status) {
			
		final PlayerItem item = (PlayerItem) adapter.getItemById(playerId);
			
		if (item != null) {
			handler.post(new IgnoreStatusRunnable(this, item, status));
		}
	}
	
	@Override
	public final void onPlayerAvatar(long id, Bitmap avatar) {}
	
	@Override
	public final void onPlayerRating(long id, int status) {}
}
