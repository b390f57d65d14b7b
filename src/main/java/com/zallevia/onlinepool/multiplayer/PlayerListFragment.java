/*
 * Shows the players of the current lobby room and lets the user challenge a selected player or
 * start an automatch. The PlayerList data lives in a retained PlayerListRetainFragment, so it
 * survives recreation of this fragment's view, and each room change replaces it with a new list
 * for that room. The fragment is registered as a listener with GameService and the MpClient
 * profile events. Those callbacks post runnables through a Handler so that rows, the adapter and
 * the challenge dialog change only on the UI thread. Automatch takes its billiard type from the
 * LobbyHeaderFragment found under R.id.frag_header.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zallevia.game.Game$BillardType;
import com.zallevia.lib.PoolGameStartPkg;
import com.zallevia.lib.RoomListPkg;
import com.zallevia.lib.ServerStatsPkg;
import com.zallevia.mpclient.Enums$PlayerStatus;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.mpclient.list.PlayerList;
import com.zallevia.mpclient.profile.MpClient;
import com.zallevia.mpclient.profile.MpProfileListener;
import com.zallevia.onlinepool.Achievements;
import com.zallevia.onlinepool.Achievements$Achiev;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.service.GameListener;
import com.zallevia.service.GameService;
import com.zallevia.service.ServerListener;
import com.zallevia.util.Logger;

public class PlayerListFragment extends Fragment implements View.OnClickListener, GameListener, ServerListener, MpProfileListener {
	GameService server;
	MpClient playerEvents;
	
	private Handler handler;
	
	private PlayerListRetainFragment retainFragment;
	
	 ListView listView;
	 /**
	  * Rebuilt each time bindList runs; the old one is released first.
	  */
	 AsyncListAdapter listAdapter;
	 
	private Button challengeButton;
	private Button automatchButton;
	 /**
	  * A modal dialog shown while a challenge is waiting for an answer; it is dismissed through
	  * dismissChallengeDialog.
	  */
	 AlertDialog challengeDialog;
	 
	 PoolContext poolContext;
	 
	 FragmentActivity activity;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.activity = this.getActivity();		
		this.poolContext = (PoolContext)this.getActivity().getApplicationContext();
        this.server = this.poolContext.getGameService();
		this.handler = new Handler();
		
		if (this.server == null) {
			// With no game service no view is returned and nothing is registered; onDestroyView
			// returns early for the same case.
			return null;
		}
		

		
		this.playerEvents = this.server.getMpClient();
		
		
		/**
		 * Challenge dialog
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Not cancelable by back press; only the Cancel button, handled by
        // CancelChallengeListener, or a game start closes it.
        builder.setMessage("Waiting for a response.")
               .setCancelable(false)
               .setTitle("Challenging...")
               .setNegativeButton("Cancel", new CancelChallengeListener(this))
               .setOnCancelListener(new ChallengeCancelListener(this));
        
        this.challengeDialog = builder.create();
        
        
        
        /** Retrieve challenge button view FROM View Hierarchy */
        View v = inflater.inflate(R.layout.frag_playerlist, container, false);
        
        this.challengeButton = (Button)v.findViewById(R.id.btn_challenge);
        this.challengeButton.setOnClickListener(this);
        
        this.automatchButton = (Button)v.findViewById(R.id.btn_automatch);
        this.automatchButton.setOnClickListener(this);



        /** Retrieve player list view FROM View Hierarchy */
        this.listView = (ListView)v.findViewById(R.id.list);
        // Single-choice mode keeps one selected row, which the challenge button reads through the
        // adapter.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(new PlayerItemClickListener(this));
        this.listView.setOnItemLongClickListener(new PlayerItemLongClickListener(this));



		
		FragmentManager fm;
		
		fm = this.getFragmentManager();
		this.retainFragment = (PlayerListRetainFragment)fm.findFragmentByTag("playerlist_retain");
		
		// Made only once; when the view is rebuilt the retained instance, found by tag, keeps the
		// current PlayerList.
		if (this.retainFragment == null) {
			this.retainFragment = new PlayerListRetainFragment();		

			this.retainFragment.setTargetFragment(this, 0);

			fm.beginTransaction().add(this.retainFragment, "playerlist_retain").commit();
		}
		
		// Set before any room change, because createPlayerList builds its list with this service.
		this.retainFragment.setServer(this.server);
		
		
		/** Register listeners */
		this.server.addListener(this);
		this.server.addServerListener((ServerListener)this);
		this.playerEvents.addProfileListener(this);
		this.server.addGameListener((GameListener)this);
		
		
		
		PlayerList list = this.retainFragment.getPlayerList();
		// A list kept from an earlier view is bound again at once; otherwise the list stays empty
		// until onRoomChanged.
		if (list != null) this.bindList(list);
		
		
		return v;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// nothing was set up if the server wasn't prepared
		if (this.server == null) return;
		
		// Released before the listeners are removed so the adapter stops delivering updates to a
		// view that is being destroyed.
		if (this.listAdapter != null) this.listAdapter.release();
		
		this.server.removeListener(this);
		this.server.removeServerListener((ServerListener)this);
		this.playerEvents.removeProfileListener(this);
		this.server.removeGameListener((GameListener)this);


		// Cancelled so no dialog stays attached to a view that is going away.
		if (this.challengeDialog.isShowing()) this.challengeDialog.cancel();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}











	public final void clearList() {
		this.listView.setAdapter(null);
		// The adapter is detached before it is cancelled; the list view then shows nothing until
		// bindList runs again.
		if (this.listAdapter != null) this.listAdapter.cancel();
	}
	
	
	private void bindList(PlayerList list) {
		if (this.listAdapter != null) this.listAdapter.release();
		
		this.listAdapter = new PlayerListAdapter(this, this.handler, list);

		// Setting the adapter is posted rather than done at once, so it runs on the handler's
		// thread after the current step ends.
		this.handler.post(new SetAdapterRunnable(this));
	}




	@Override
	public void onClick(View view) {
		
		if (view == this.challengeButton) {
			if (this.listAdapter == null) {
				return;
			}
			// getSelectedItem returns null when no row is selected, and that case leads to the
			// toast below.
			PlayerItem player = (PlayerItem) this.listAdapter.getSelectedItem();
			
			if (player != null) {
				// The dialog is shown before the challenge command is sent, so the user cannot
				// send a second challenge while waiting.
				this.challengeDialog.show();
				
				long playerId = player.playerId;
				
				// send match challenge
				this.server.sendCommand("l:ch:do:" + playerId);
			}
			else {
				Toast.makeText(this.poolContext, "Please select a player!", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (view == this.automatchButton) {
			// Automatch uses the billiard type of the room picked in the header; when the header
			// fragment is not found the click does nothing.
			LobbyHeaderFragment frag = (LobbyHeaderFragment)this.activity.getSupportFragmentManager().findFragmentById(R.id.frag_header);
			
			if (frag != null) {
				Game$BillardType bt = frag.getBilliardType();
				
				if (bt == null) {
					Logger.log("PlayerList: automatch bt null");
				}
				else {
					this.server.sendCommand("l:automatch:" + bt.toInt());
				}
			}
		}
	}








	@Override
	public final void onRoomChanged(long roomId) {
		
		// Each room change discards the retained list and builds a new one for the new room id.
		PlayerList list = this.retainFragment.createPlayerList(roomId);
		
		this.bindList(list);
	}




	  /*****************************************
	  * PROFILE LISTENER
	  *****************************************/
	 @Override
	public final void onPlayerAvatar(final long playerId, final Bitmap bitmap) {
		// Profile updates are dropped while no adapter is bound; otherwise the row change is
		// posted to the UI thread.
		if (this.listAdapter != null) this.handler.post(new UpdateAvatarRunnable(this, playerId, bitmap));
	}

	@Override
	public final void onPlayerRating(final long playerId, final int rating) {
		if (this.listAdapter != null) {
			this.handler.post(new UpdateRatingRunnable(this, playerId, rating));

			// Achievements apply only to the player's own rating, and every threshold reached is
			// passed to unlock. For example a rating of 320 calls unlock for 50, 150 and 300 but
			// not 555.
			if (playerId == this.server.getOwnPlayerId()) {

				if (rating >= 50){
					Achievements.unlock(this.activity, Achievements$Achiev.GAME_MP_RATING_50, this.handler);
				}
				if (rating >= 150){
					Achievements.unlock(this.activity, Achievements$Achiev.GAME_MP_RATING_150, this.handler);
				}
				if (rating >= 300){
					Achievements.unlock(this.activity, Achievements$Achiev.GAME_MP_RATING_300, this.handler);
				}
				if (rating >= 555){
					Achievements.unlock(this.activity, Achievements$Achiev.GAME_MP_RATING_555, this.handler);
				}
			}
		}
	}

	@Override
	public final void onPlayerName(final long playerId, final String playerName) {
		if (this.listAdapter != null) this.handler.post(new UpdateNameRunnable(this, playerId, playerName));
	}

	@Override
	public final void onPlayerStatus(final long playerId, final Enums$PlayerStatus status) {
		String msg = "MP: player " + playerId + " status " + status;
		
		if (this.listAdapter != null) this.handler.post(new UpdateStatusRunnable(this, playerId, status));
	}




	 /*****************************************
	  * SERVER LISTENER
	  *****************************************/
	@Override
	public final void onServerStats(ServerStatsPkg pkg) {}
	@Override
	public final void onRoomListReceived(RoomListPkg roomListPkg) {}
	// ignored
	@Override
	public final void onConnected() {}
	@Override
	public final void onLoggedOut() {}
	@Override
	public final void onServerMessage(String msg) {}

	
	
	
	 /*****************************************
	  * dismissChallengeDialog
	  *****************************************/
	@Override
	public final void dismissChallengeDialog() {
		// Posted because this can be called from a service callback as well as from
		// onPoolGameStart.
		this.handler.post(new DismissChallengeRunnable(this));
	}
	
	@Override
	public final boolean onPoolGameStart(PoolGameStartPkg pkg) {
		// Challenge accepted: clear dialog after player received GAME_START from server.
		this.dismissChallengeDialog();
		
		return false;
	}
}
