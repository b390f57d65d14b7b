/*
 * Adds a server-room chooser and a status chooser to the header. Room entries live in a
 * LobbyHeaderRetainFragment, which is found or added under the tag "header" and targeted at this
 * fragment. Room callbacks post tasks to a Handler. Picking a room shows a loading dialog and asks
 * the retain fragment to select that room's id. Picking a status sends it to the server, sets the
 * lobby's busy flag and saves the index in "prefs_mp". When the server is null at onCreateView,
 * none of this setup happens.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.RoomEntry;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.callbacks.RoomListener;
import com.zallevia.onlinepool.R;

public class LobbyHeaderFragment extends HeaderFragment implements TabListener, RoomListener {
	SharedPreferences prefs;
	private Handler handler;
	private MPServer serverHandle;
	LobbyHeaderRetainFragment retainFragment;
	ImageTextChooser serverTabs;
	private ImageTextChooser statusTabs;
	private Lobby lobby;
	ProgressDialog loadingDialog;

	public LobbyHeaderFragment() {
	}

	public final void reload(){
		  retainFragment.refresh();
	}
	
	public final void restoreStatus(){
		onTabSelected(statusTabs, statusTabs.getSelected());
	}

	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The superclass sets activity, context and the container that appendTab uses, so it must
		// run first.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		serverHandle = context.getServer();
		handler = new Handler();
		lobby = (Lobby) getActivity();
		prefs = lobby.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
		if(serverHandle == null){
			Log.e("mpclient", "LobbyHeader: server is null");
		}else{
			loadingDialog = new ProgressDialog(lobby);
			serverTabs = new ImageTextChooser(lobby, this);
			appendTab(serverTabs);

			FragmentManager manager = getFragmentManager();
			retainFragment = (LobbyHeaderRetainFragment) manager.findFragmentByTag("header");
			serverHandle.addRoomListener(this);
			// A retain fragment already held under "header" is reused, and any rooms it has loaded
			// are shown at once through onRoomList below.
			if(retainFragment == null){
				retainFragment = new LobbyHeaderRetainFragment();
				retainFragment.setTargetFragment(this, 0);
				manager.beginTransaction().add(retainFragment, "header").commit();
	        }
			// The server is set on both new and reused retain fragments.
			retainFragment.setServer(serverHandle);

	        RoomEntry[] rooms = retainFragment.getEntries();
	        if(rooms != null){
	        	onRoomList(rooms);
	        }
			
			statusTabs = new ImageTextChooser(lobby, this);
			statusTabs.setImageChoices(new int[]{R.drawable.icon_status_green,R.drawable.icon_status_orange,R.drawable.icon_status_red},
					context.getResources().getStringArray(R.array.spinner_status));
			appendTab(statusTabs);
			// Defaults to 0 (Ready) when nothing is saved. Calling select and onTabSelected
			// together restores the highlight and sends the status again.
			int index = prefs.getInt("mp_status_dropdown", 0);
			statusTabs.select(index);
			onTabSelected(statusTabs, index);
		}

		return v;
	}
	
	public void onDestroyView(){
		super.onDestroyView();
		if(serverHandle != null){
			serverHandle.removeRoomListener(this);
		}
	}
	
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		if(serverHandle != null){
			// load runs only when onCreateView found a server and set up the retain fragment.
			retainFragment.load();
		}
	}
	
	// RoomListener
	@Override
	public final void onRoomJoined(long roomId) {
		handler.post(new RoomJoinTask(this, roomId));
	}
	
	@Override
	public final void onRoomList(RoomEntry[] rooms) {
		handler.post(new RoomListUpdateTask(this, rooms));
	}

	// TabListener
	@Override
	public final void onTabSelected(ImageTextChooser itc, int pos) {
		if(itc == serverTabs){
			loadingDialog.setMessage(context.getResources().getString(R.string.serv_loading));
			loadingDialog.show();
			// pos indexes the retain fragment's current entries; choosing the second room, for
			// example, selects entries[1].id.
			long serverId = retainFragment.getEntries()[pos].id;
			retainFragment.select(serverId);
		}
		if(itc == statusTabs){
			PlayerStatus status = PlayerStatus.READY;
			// Positions 0 and 1 clear busy and 2 sets it; any other position keeps READY and
			// leaves busy unchanged. For example, pos 2 gives DND, busy true, a toast, and 2
			// saved.
			switch(pos){
			case 0:
				status = PlayerStatus.READY;
				lobby.setBusy(false);
				break;
			case 1:
				status = PlayerStatus.AWAY;
				lobby.setBusy(false);
				break;
			case 2:
				status = PlayerStatus.DND;
				lobby.setBusy(true);
				Toast.makeText(context, this.getResources().getString(R.string.mp_challenge_ignore), Toast.LENGTH_LONG).show();
				break;
			}
			serverHandle.setStatus(status);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("mp_status_dropdown", pos);
			// commit writes synchronously, and the saved index is read back on the next
			// onCreateView.
			editor.commit();
		}
	}
}
