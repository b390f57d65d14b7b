/*
 * Shows the players of the joined room as a selectable list, and its two buttons send a challenge
 * or an auto-match request. A retained PlayerListRetainFragment, found by tag or created once,
 * keeps the room's list reader across view rebuilds, and each onRoomJoined swaps in an adapter for
 * the new room's reader. Updates to names, ratings, avatars and status come in through the
 * listeners registered in onViewCreated and are posted to the handler as small tasks;
 * onViewDestroyed removes the same listeners. Updates to the user's own rating also unlock rating
 * achievements.
 */
package com.zallevia.mpclient.activity.lobby;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.RoomEntry;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.callbacks.ChallengeListener;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.mpclient.callbacks.RoomListener;
import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.EntryListReader;
import com.zallevia.onlinepool.Achievements;
import com.zallevia.onlinepool.Achievements.Achiev;
import com.zallevia.onlinepool.R;

public class PlayerListFragment extends ServerFragment implements View.OnClickListener, ChallengeListener, GameStartValidator, EntryValueListener, RoomListener
{
	private Button challengeButton;
	private Button automatchButton;
	ListView playerListView;
	EntryListAdapter adapter;
	EntryDataStore playerManager;
	StyledDialog challengeDialog;
	private PlayerListRetainFragment retainFragment;

	public PlayerListFragment()
	{
		
	}
	
	@Override
	protected final int getLayoutId()
	{
		return R.layout.frag_playerlist;
	}
	
	@Override
	protected final void onViewCreated(View content)
	{
		playerManager = server.getPlayerData();
		challengeButton = (Button) content.findViewById(R.id.btn_challenge);
		challengeButton.setOnClickListener( this);
		automatchButton = (Button) content.findViewById(R.id.btn_automatch);
		automatchButton.setOnClickListener(this);
		playerListView = (ListView) content.findViewById(R.id.list);
		// Single choice mode lets one row stay selected; the challenge button reads that row back
		// through the adapter.
		playerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		playerListView.setOnItemClickListener( new PlayerListItemClickListener(this));
		playerListView.setOnItemLongClickListener( new PlayerListLongClickListener(this));
		
		FragmentManager fm = getFragmentManager();
		String tag = "playerlist_retain";
		// The tag lookup finds a retain fragment that outlived an earlier view, so its reader is
		// reused rather than created again.
		retainFragment = (PlayerListRetainFragment) fm.findFragmentByTag(tag);
		if(retainFragment == null)
		{
			retainFragment = new PlayerListRetainFragment();
			// The target links the retain fragment back to the list it serves.
			retainFragment.setTargetFragment(this,0);
			fm.beginTransaction().add(retainFragment, tag).commit();
		}
		// The server is handed over every time, including to a retain fragment that was found
		// rather than created.
		retainFragment.setServer(server);
		
		// Each listener registered here is removed in onViewDestroyed, so the two sets must stay
		// in step.
		server.addRoomListener(this);
		server.addChallengeListener(this);
		server.addGameStartListener(this);
		playerManager.addListener(this);

		// If no reader exists yet, the list stays empty until onRoomJoined supplies one.
		EntryListReader reader = retainFragment.getReader();
		if(reader != null)
			showPlayers(reader);
		
	}
	
	@Override
	protected final void onStarted() {
		
	}

	@Override
	protected final void onViewDestroyed()
	{
		if(adapter != null)
			adapter.destroyAdapter();
		server.removeRoomListener(this);
		server.removeChallengeListener(this);
		server.removeGameStartListener(this);
		playerManager.removeListener(this);
		// A challenge dialog that is still showing is cancelled together with the view.
		if ( challengeDialog != null && challengeDialog.isShowing())
		{
			challengeDialog.cancel();
		}		
	}
	
	/**
	 * Leaves all rooms and detaches the adapter from the list view; the adapter is destroyed, but
	 * the field keeps its reference.
	 */
	public final void clearList()
	{
		server.leaveAllRooms();
		playerListView.setAdapter(null);
		if ( adapter != null)
		{
			adapter.destroy();
		}
	}
	
	/**
	 * Replaces any previous adapter with one over the given reader; a posted task attaches it to
	 * the list view later.
	 */
	private void showPlayers(EntryListReader reader)
	{
		if(adapter != null)
			adapter.destroyAdapter();
		adapter = new PlayerListAdapter(this, handler, reader);
		handler.post(new SetPlayerAdapterTask(this));
	}


	@Override
	public void onClick(View v)
	{
		// Without an adapter there is no selection to challenge, so the click is ignored.
		if ( v == challengeButton)
		{
			if (adapter == null)
				return;
			
			// The outgoing challenge dialog is built once and reused for later challenges.
			if ( challengeDialog == null)
			{
				challengeDialog = new PlayerConfirmDialog(this, activity, context.getString(R.string.diag_challenge_out_title), context.getString(R.string.diag_challenge_out));
				challengeDialog.setNegativeText(context.getString(R.string.btn_cancel));
			}
			
			// The waiting dialog is shown before the request is sent; with no row selected, a
			// toast asks for one and nothing is sent.
			PlayerItem selected = (PlayerItem) adapter.getSelectedEntry();
			if ( selected != null)
			{
				challengeDialog.show();
				server.challengePlayer( selected.playerId);
			}
			else
				Toast.makeText(context, "Please select a player!",Toast.LENGTH_SHORT).show();
		}
		// Each click matches at most one of the two buttons.
		if ( v == automatchButton)
		{
			server.joinAutoMatch();
		}
	}

	@Override
	public final void onRoomJoined(long roomId)
	{
		// The new room gets a new adapter over the reader that the retain fragment finds for that
		// room id.
		showPlayers(retainFragment.findReader(roomId));
	}
	
	@Override
	public final void onRoomList(RoomEntry[] rooms)
	{
		
	}

	@Override
	public final void onBitmapUpdated(long entry, Bitmap image)
	{
		// Updates that arrive before any adapter exists are dropped; otherwise a task with the
		// entry id and new value is posted to the handler.
		if(adapter != null)
			handler.post(new SetPlayerAvatarTask(this, entry, image));
	}

	@Override
	public final void onIntUpdated(long entry, int value)
	{
		if(adapter != null) {
			handler.post(new SetPlayerRatingTask(this, entry, value));

			// Only the own rating unlocks achievements; the thresholds are cumulative.
			if (entry == server.getGuid()) {
				// For example, an own rating of 160 unlocks the 50 and 150 achievements, and every
				// later update calls unlock again for each threshold reached.
				if (value >= 50)
					Achievements.unlockAchievement(context, Achiev.GAME_MP_RATING_50, handler);
				if (value >= 150)
					Achievements.unlockAchievement(context, Achiev.GAME_MP_RATING_150, handler);
				if (value >= 300)
					Achievements.unlockAchievement(context, Achiev.GAME_MP_RATING_300, handler);
				if (value >= 555)
					Achievements.unlockAchievement(context, Achiev.GAME_MP_RATING_555, handler);
			}
		}
	}

	@Override
	public final void onStringUpdated(long entry, String value)
	{
		if(adapter != null)
			handler.post(new SetPlayerNameTask(this, entry, value));
	}

	@Override
	public final void onStatusUpdated(long entry, PlayerStatus value)
	{
		if(adapter != null)
			handler.post(new SetPlayerStatusTask(this, entry, value));
	}

	@Override
	public final void onChallenge(long challengerId, String challengerName)
	{
	}

	@Override
	public final void onChallengeClosed()
	{
		// When the server reports that the challenge is closed, a DismissProgressTask for this
		// fragment is posted to the handler.
		handler.post(new DismissProgressTask(this));
	}

	@Override
	public final boolean canStart(GameStartPkg pkg)
	{
		// Declines every game start by returning false, and posts a task that closes this
		// fragment's dialog if it is showing.
		handler.post(new DismissDialogIfShowingTask(this));
		return false;
	}
}
