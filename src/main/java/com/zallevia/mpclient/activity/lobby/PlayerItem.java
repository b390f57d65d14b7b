/*
 * Holds one player from a PlayerInfo as a list row in one of two layouts: a lobby row with rating
 * and status icon, or a buddy row with status text. An inflate method must run before getView or
 * before the setters that write to views. setStatus checks which views exist, while setName,
 * setRating and setAvatar need the matching view to be found first. Static helpers build a
 * long-click menu from an array of PlayerLongclickItem values, and PlayerLongclickListener carries
 * out the item the user picks.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.general.ListItem;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.ListAdapterEntry;
import com.zallevia.onlinepool.R;

public final class PlayerItem implements ListItem, ListAdapterEntry
{
	public final long playerId;
	public final boolean hasImg;
	public final String playerName;
	private final int rating;
	
	/**
	 * Starts as OFFLINE; setStatus updates it together with whatever status views the inflated row
	 * has.
	 */
	public PlayerStatus status = PlayerStatus.OFFLINE;
	
	/**
	 * View references are filled only by an inflate method and stay null until then; transient
	 * keeps them out of any Java serialization of the item.
	 */
	private transient View view = null;
	private transient TextView nameView;
	private transient TextView pointsView;
	private transient TextView statusView;
	private transient ImageView avatarView;
	private transient ImageView statusIconView;
	
	public PlayerItem(PlayerInfo info)
	{
		playerId = info.mPlayerId;
		hasImg = info.mHasImg;
		rating = info.mRating;
		playerName = info.mPlayerName;
	}
	
	public final void inflateLobbyRow(Activity activity)
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.listrow_player_lobby, null);
		
		nameView = (TextView) convertView.findViewById(R.id.txt_listrow_mp_name);
		nameView.setText(playerName);
		pointsView = (TextView) convertView.findViewById(R.id.txt_listrow_mp_points);
		// The rating field is fixed at construction; setRating changes only the text shown, not
		// this field.
		pointsView.setText("" + rating);
		avatarView = (ImageView)convertView.findViewById(R.id.avatar);
		avatarView.setImageResource(R.drawable.avatar_std);
		// The status icon is only looked up here; setStatus picks its colour later.
		statusIconView = (ImageView) convertView.findViewById(R.id.img_listrow_mp_status);
		
		view = convertView;
	}
	
	public final void inflateBuddyRow(Activity activity)
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.listrow_player_buddy, null);
		
		nameView = (TextView) convertView.findViewById(R.id.txt_listrow_buddy_name);
		nameView.setText( playerName);
		statusView = (TextView) convertView.findViewById(R.id.txt_listrow_buddy_status);
		// Uses the status held at inflate time, which is OFFLINE unless setStatus ran first.
		statusView.setText(status.toString());
		avatarView = (ImageView)convertView.findViewById(R.id.avatar);
		avatarView.setImageResource(R.drawable.avatar_std);
		
		view = convertView;
	}
	
	/**
	 * Stores the status even before inflation, so a buddy row inflated later shows it; each view
	 * is updated only if the current row has it.
	 */
	public final void setStatus( PlayerStatus status2)
	{
		status = status2;
		if ( statusView != null)
			statusView.setText(""+status2);
		if (statusIconView != null)
		{
			// READY is green, AWAY orange and DND red; every other status, OFFLINE included, falls
			// back to red.
			switch( status2)
			{
				case READY: statusIconView.setImageResource(R.drawable.icon_status_green);
					break;
				case AWAY: statusIconView.setImageResource(R.drawable.icon_status_orange);
					break;
				case DND: statusIconView.setImageResource(R.drawable.icon_status_red);
					break;
				default: statusIconView.setImageResource(R.drawable.icon_status_red);
			}
		}
	}
	
	/**
	 * Needs a row inflated first, because nameView is null before that.
	 */
	public final void setName(String name)
	{
		nameView.setText(name);
	}
	
	/**
	 * Needs a lobby row, because only inflateLobbyRow finds pointsView.
	 */
	public final void setRating(int rating)
	{
		pointsView.setText("" + rating);
	}
	
	/**
	 * Replaces the standard avatar that both inflate methods set.
	 */
	public final void setAvatar(Bitmap bitmap)
	{
		avatarView.setImageBitmap(bitmap);
	}
	
	/**
	 * The player id also serves as the list entry id, so getId and getPlayerId always agree.
	 */
	@Override
	public final long getId()
	{
		return playerId;
	}

	public final long getPlayerId()
	{
		return playerId;
	}

	@Override
	public final View getView() {
		return view;
	}

	public final View getRowView() {
		return view;
	}
	
	/**
	 * The standard menu has no title, because the player name passed on is null.
	 */
	public static void showStdMenu( Activity activity, MPServer server, long playerId)
	{
		showMenu( activity, server, null, playerId, PlayerLongclickItem.itemsStd);
	}
	
	/**
	 * Menu labels are built in the order of items, and the listener receives the same array, so
	 * the clicked position indexes that array directly.
	 */
	public static void showMenu( Activity activity, MPServer server, String playerName, long playerId, PlayerLongclickItem[] items)
	{
		String[] menuItems = new String[items.length];
		for(int i=0;i<items.length;i++)
		{
			menuItems[i] = activity.getResources().getString(items[i].strResId); 
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(playerName);
		dialog.setItems(menuItems, new PlayerLongclickListener(items, activity, playerId, server));
		dialog.create().show();
	}

	/**
	 * Each value carries the string resource of its menu label.
	 */
	public enum PlayerLongclickItem
	{
		PROFILE(R.string.player_longcl_profile),
		BUDDY_ADD(R.string.player_longcl_buddy_add),
		BUDDY_REMOVE(R.string.player_longcl_buddy_remove),
		IGNORE(R.string.player_longcl_ignore),
		CHAT_PRIVATE(R.string.player_longcl_chat_private);
	
		public final int strResId;
	
		private PlayerLongclickItem( int strResId)
		{
			this.strResId = strResId;
		}
	
		/**
		 * The lobby and standard menus hold the same items; the buddy menu swaps adding a buddy
		 * for removing one.
		 */
		public static final PlayerLongclickItem[] itemsStd = {PROFILE,BUDDY_ADD, IGNORE, CHAT_PRIVATE};
		public static final PlayerLongclickItem[] itemsLobby = {PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE}; 
		public static final PlayerLongclickItem[] itemsBuddy = {PROFILE, BUDDY_REMOVE, IGNORE, CHAT_PRIVATE}; 
	}
}
