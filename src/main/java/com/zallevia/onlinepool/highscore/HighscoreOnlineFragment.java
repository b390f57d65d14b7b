/*
 * Shows online highscores in one list view, switched by two dropdowns: the source dropdown picks
 * the player list or, through the type dropdown, one of three game lists. Each switch destroys the
 * previous adapter of that kind before building a new one, and onViewDestroyed destroys whatever
 * remains. As a player data listener, the fragment receives avatar and status updates and posts
 * them through the handler to the matching rows. The list adapters request missing images and
 * statuses from the server, and these come back through the same callbacks.
 */
package com.zallevia.onlinepool.highscore;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.zallevia.menu.DropdownButton;
import com.zallevia.menu.DropdownListener;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.GameListEntry;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.mpclient.list.ListAdapterEntry;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

public class HighscoreOnlineFragment extends ServerFragment
										implements DropdownListener, EntryValueListener
{
	/**
	 * Package-visible so that ItemLongClickListener can compare its adapter against gameList and
	 * playerList.
	 */
	ListView listView;

	/**
	 * gameList and playerList can both be alive at once, since switching the source does not
	 * destroy the other kind; only the one set on listView is shown.
	 */
	EntryListAdapter gameList;

	EntryListAdapter playerList;

	PoolContext appContext;

	private DropdownButton sourceDropdown;

	private DropdownButton typeDropdown;

	@Override
	protected final void onViewCreated(View rootView)
	{
		appContext = (PoolContext) getActivity().getApplicationContext();

		listView = (ListView) rootView.findViewById(R.id.list_highscore);
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		sourceDropdown = (DropdownButton) rootView.findViewById(R.id.drop_sp_mp);
		typeDropdown = (DropdownButton) rootView.findViewById(R.id.drop_type);

		String[] list = appContext.getResources().getStringArray(R.array.spin_sp_mp);
		sourceDropdown.setOptions(getActivity(), list);
		// Index 1 is the player list, so the fragment opens on it; the call below loads it.
		sourceDropdown.setSelectedIndex(1);

		list = appContext.getResources().getStringArray(R.array.spin_sp_type_hc);
		typeDropdown.setOptions(getActivity(), list);

		sourceDropdown.setListener(this);
		typeDropdown.setListener(this);

		// This listener must be removed again in onViewDestroyed.
		server.getPlayerData().addListener(this);

		// Dispatches the initial selection by hand so that a list is loaded before the user
		// touches either dropdown.
		onItemSelected(this.sourceDropdown, sourceDropdown.getSelectedIndex());
	}

	@Override
	public final void onItemSelected(DropdownButton dropDown, int position)
	{
		if(dropDown == sourceDropdown)
		{
			switch(position)
			{
				case 0:
					typeDropdown.setVisibility(View.VISIBLE);
					// Re-dispatches the type dropdown's current index so that the matching game
					// list loads at once.
					onItemSelected(typeDropdown, typeDropdown.getSelectedIndex());
					break;
				case 1:
					typeDropdown.setVisibility(View.GONE);
					if(playerList != null)
						playerList.destroy();

					playerList = new PlayerListAdapter(this, server, handler);
					listView.setAdapter(playerList);
					break;
			}
		}

		if(dropDown == typeDropdown)
		{
			// Positions outside 0 to 2 load nothing and keep the current adapter.
			switch(position)
			{
				case 0:
					// Type positions 0, 1 and 2 pass list ids 102, 103 and 104 to GameListAdapter;
					// the player list uses 101.
					loadByType(102L);
					break;
				case 1:
					loadByType(103L);
					break;
				case 2:
					loadByType(104L);
					break;

			}
		}
	}

	@Override
	protected final void onViewDestroyed()
	{
		if(playerList != null)
			playerList.destroy();

		if(gameList != null)
			gameList.destroy();

		server.getPlayerData().removeListener(this);
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.frag_highscore_online;
	}

	@Override
	protected final void onStarted()
	{
	}

	private void loadByType(long listId)
	{
		// The old adapter is destroyed before the new one takes its place on the list view.
		if(gameList != null)
			gameList.destroy();

		gameList = new GameListAdapter(this, server, handler, listId);
		listView.setAdapter(gameList);
	}

	@Override
	public final void onBitmapUpdated(long playerId, Bitmap bitmap)
	{
		// Only that player's row in the player list is updated, and nothing happens when the
		// player has no row.
		if(playerList != null)
		{
			PlayerItem item = (PlayerItem) playerList.findEntry(playerId);
			if(item != null)
				handler.post(new SetPlayerBitmapRunnable(this, item, bitmap));
		}

		if(gameList != null)
		{
			ListAdapterEntry[] entries = gameList.getEntries();
			// Every game row whose first player has this id gets the bitmap, so several rows can
			// change from one update.
			for(ListAdapterEntry entry : entries)
			{
				GameListEntry gameItem = (GameListEntry) entry;
				if(gameItem.game.mPlayer1.mPlayerId == playerId)
					handler.post(new SetEntryBitmapRunnable(this, gameItem, bitmap));
			}
		}
	}

	@Override
	public final void onStatusUpdated(long playerId, PlayerStatus status)
	{
		// The row is looked up when the runnable runs, not here.
		if(playerList != null)
			handler.post(new SetPlayerStatusRunnable(this, playerId, status));
	}

	@Override
	public final void onStringUpdated(long id, String text)
	{
	}

	@Override
	public final void onIntUpdated(long id, int level)
	{
	}
}
