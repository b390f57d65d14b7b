/*
 * Builds the lobby header with two tab bars: one to pick a chat room and one to pick the player's
 * status (ready, away or do-not-disturb). The room list, the joined room id and the server link
 * are kept in a retained LobbyHeaderRetainFragment under the tag "header", so they survive when
 * this view is recreated. The fragment listens to the GameService, and room events are posted
 * through a Handler onto the thread that built the view. The status choice is stored in the
 * "pref_general" preferences and re-sent to the server each time the view is built. The chosen
 * room's billiard type is exposed for automatch.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zallevia.game.Game$BillardType;
import com.zallevia.lib.RoomListPkg;
import com.zallevia.lib.ServerStatsPkg;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums$PlayerStatus;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.chat.ChatItem;
import com.zallevia.onlinepool.chat.ChatListener;
import com.zallevia.service.GameService;
import com.zallevia.service.ServerListener;
import com.zallevia.util.Logger;

public class LobbyHeaderFragment extends HeaderFragment implements ServerListener, ChatListener, HeaderListener {
	/**
	 * Private "pref_general" store that keeps the status tab index under "mp_status_dropdown".
	 */
	private SharedPreferences preferences;
	
	/**
	 * Created in onCreateView, which runs on the UI thread, so posted runnables run there.
	 */
	private Handler handler;
	
	  /**********
	  * MENU
	  **********/
	 private TabBar statusAdapter;
	  
	  
	  /**********
	  * ROOM LIST spinner
	  **********/
	 TabBar roomListAdapter;
	  
	  
	  
	  /**********
	  * MISC
	  **********/
	 ProgressDialog progressDialog;
	 
	 private GameService server;
	  
	 /** Holds user selected game type. Defaults to lobby bt. */
	 private Game$BillardType billiardType = Game$BillardType.BALL8;
	 
	 /**
	  * Found by or added under the tag "header"; it outlives view recreation and holds the room
	  * list and current room id.
	  */
	 LobbyHeaderRetainFragment retainFragment;
	 
	 private Lobby lobby;
	  
	  
	  
	  
	   /**********
	   * OVERRIDES Fragment
	   **********/
		@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The header view is built by the superclass; this method only adds tabs and wiring to
			// it.
			final View ret = super.onCreateView(inflater, container, savedInstanceState);		  
		   
			this.server = this.poolContext.getGameService();
		   
		   this.handler = new Handler();
		   
		   // The hosting activity must be a Lobby, or this cast throws ClassCastException.
		   this.lobby = (Lobby)this.getActivity();
		   this.preferences = this.lobby.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
		   
		   // With no game service, nothing is registered and no tab bars or dialog are made;
		   // onActivityCreated and onDestroyView check server for null for the same reason.
		   if (this.server == null) {
				Logger.log("LobbyHeader: server is null"); 		   
				return ret;
		   }
		   
		  /**********
		  * init spinner
		  **********/
		   this.progressDialog = new ProgressDialog(lobby);
		   
		   // Room tabs start empty and are filled when a room list arrives, either from the
		   // retained fragment below or from the server.
		   this.roomListAdapter = new TabBar(this.lobby, this);
		   
		   this.showTab(this.roomListAdapter);
		   
		   
		   FragmentManager fm = this.getFragmentManager();
		   
		   
		  /******************
		  * RETAIN FRAGMENT
		  ******************/
		   this.retainFragment = (LobbyHeaderRetainFragment)fm.findFragmentByTag("header");
		   
		   
		   // Registered before the retained fragment is attached, so room events that arrive from
		   // here on reach this fragment.
		   this.server.addListener(this);
		   this.server.addServerListener(this);
		   
		   
		   // On first creation no retained fragment exists yet; later rebuilds of the view reuse
		   // the one found by tag.
		   if (this.retainFragment == null) {
			   this.retainFragment = new LobbyHeaderRetainFragment();		   
			   
			   this.retainFragment.setTargetFragment(this, 0);

			   fm.beginTransaction().add(this.retainFragment, "header").commit();
		   }
		   
		   /** Set server */
		   this.retainFragment.setServer(this.server);
		   

		  /***********
		  * ROOM LIST
		  ************/
		   RoomListPkg rl = this.retainFragment.getRoomList();
		   // A list cached from an earlier view is shown again at once instead of waiting for the
		   // server.
		   if (rl != null) this.onRoomListReceived(rl);
		   
		   
		  /***********
		  * STATUS DROPDOWN
		  ************/
		   this.statusAdapter = new TabBar(this.lobby, this);
		   
		   // The order of icons and labels must match the switch in onTabSelected: index 0 ready,
		   // 1 away, 2 do-not-disturb.
		   this.statusAdapter.setItems(new int[]{R.drawable.icon_status_green, R.drawable.icon_status_orange, R.drawable.icon_status_red}, this.poolContext.getResources().getStringArray(R.array.spinner_status));
		   
		   this.showTab(this.statusAdapter);
		   
		   // restore user selection
		   final int selected = this.preferences.getInt("mp_status_dropdown", 0);
		   this.statusAdapter.setSelection(selected);
		   // Calling the handler directly re-sends the saved status to the server and writes the
		   // same index back to the preferences; for example a saved 2 sends DND and again turns
		   // on declining challenges.
		   this.onTabSelected(this.statusAdapter, selected);
		   
		   
		   return ret;
	  }
		
	 @Override
	 public void onDestroyView() {
		 super.onDestroyView();
		 
		 // nothing was registered if the server wasn't prepared
		 if (this.server == null) return;
		   
		 // Unregisters from both listener lists that onCreateView registered with, so the service
		 // holds no reference to a dead view.
		 this.server.removeListener(this);
		 this.server.removeServerListener(this);
		 this.progressDialog.dismiss();
	 }
	  
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 
		 // cancel if server wasn't prepared
		 if (this.server == null) return;
		 
		 
		  /***********
		  * REQUEST REMAINING CHANNELS
		  ************/
		 
		 this.retainFragment.requestRoomListOnce();
	 }
		
	
	
	
	
	
	  /**********
	  * OVERRIDDEN Server listener INTERFACE
	  **********/
	 @Override
	 public final void dismissChallengeDialog() {}
	 @Override
	 public final void onServerStats(ServerStatsPkg pkg) {}
	 @Override
	 public final void onRoomListReceived(final RoomListPkg pkg) {
		 // The callback may come from outside the UI thread, so updating the tabs is posted to the
		 // handler.
		 handler.post(new RoomListReceivedRunnable(this, pkg));
	}
	 @Override
	 public final void onServerMessage(String msg) {}
	 
	 
	 
	  /**********
	  * OVERRIDDEN Server Chat listener INTERFACE
	  **********/
	@Override
	public final void onConnected() {}
	@Override
	public final void onLoggedOut() {}
	@Override
	public final void onChatItem(ChatItem item) {} // not used
	@Override
	public final void onChannelJoined(ChanJoinPkg pkg) {} // not used
	@Override
	public final void onChannelLeft(long roomId) {} // not used
	@Override
	public final void onChannelUpdated(ChanUpdatePkg pkg) {} // not used
	@Override
	public final void onChannelRemoved(long roomId) {} // not used
	@Override
	public final void onRoomsReset() {} // not used
	  
	@Override
	public final void onRoomChanged(final long roomId) {
		// Posted for the same reason as onRoomListReceived.
		handler.post(new RoomChangedRunnable(this, roomId));
	}
	  
	  
	/**
	 * Rejoins the current room when one is known (id 0 or higher). Otherwise it falls back to the
	 * one-time list request, which does nothing once it has already been sent.
	 */
	public final void refreshRoomList() {
		LobbyHeaderRetainFragment retain = this.retainFragment;
		long i = retain.getRoomId();
		
		if (i >= 0) {
			retain.joinRoom(i);
		}
		else {		
			retain.requestRoomListOnce();
		}
	}
	
	
	/** Re-applies the currently selected player status. */
	public final void applyStatusSelection() {
		this.onTabSelected(this.statusAdapter, this.statusAdapter.getSelection());
	}

	
	
	  /**********
	  * OVERRIDDEN Header activity listener INTERFACE
	  **********/
	@Override
	public final void onTabSelected(TabBar tabBar, final int selection) {
		// The tab index is used directly as an index into the retained room list's parallel arrays
		// roomIds and roomBts, so that list must be present and match the tabs.
		if (tabBar == this.roomListAdapter) {
			
			// display progress
			this.progressDialog.setMessage(this.poolContext.getResources().getString(R.string.serv_loading));
			// Shown before the join command is sent; it is dismissed in onDestroyView.
			this.progressDialog.show();
			
			
			long roomId = this.retainFragment.getRoomList().roomIds[selection];
			
			// send join chan command
			this.retainFragment.joinRoom(roomId);
			
			
			// set billiard type for current room
			this.billiardType = this.retainFragment.getRoomList().roomBts[selection];
		}
		
		
		
		
		if (tabBar == this.statusAdapter) {
			
			// READY is the fallback, so an index outside 0 to 2 still sends READY and leaves the
			// decline-challenges flag as it was.
			Enums$PlayerStatus status = Enums$PlayerStatus.READY;
			
			switch (selection) { // ready, away, DND
				
				case 0: // ready
					status = Enums$PlayerStatus.READY;
					this.lobby.setDeclineChallenges(false);
					break;
					
					
				case 1: // away
					status = Enums$PlayerStatus.AWAY;
					this.lobby.setDeclineChallenges(false);
					break;
					
				

				case 2: // dnd
					status = Enums$PlayerStatus.DND;
					this.lobby.setDeclineChallenges(true);
					// Only do-not-disturb makes the lobby decline challenges, and this toast tells
					// the user so.
					Toast.makeText(this.poolContext, this.getResources().getString(R.string.mp_challenge_ignore), Toast.LENGTH_LONG).show();
					break;
					
				default:
					break;
			}
			
			// send player status command
			this.server.setPlayerStatus(status);
		  
		  
			// save user selection
			SharedPreferences.Editor edit = this.preferences.edit();
			edit.putInt("mp_status_dropdown", selection);
			// commit writes synchronously, so the choice is on disk before the next onCreateView
			// reads it.
			edit.commit();
		}
	}




	public final Game$BillardType getBilliardType() {
		// Starts as BALL8 and changes only when a room tab is picked.
		return this.billiardType;
	}
	

}
