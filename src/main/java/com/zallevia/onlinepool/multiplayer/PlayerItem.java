/*
 * Represents one player row in the lobby or buddy list, built from a PlayerInfo. It keeps the
 * player's id, name, rating and status together with the views of whichever row layout was
 * inflated. The lobby row shows rating points and a status icon; the buddy row shows a status text
 * instead. Setters update only the views of the inflated layout. A static helper shows a
 * long-press menu whose entries come from the PlayerLongclickItem enum.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.general.Selectable;
import com.zallevia.mpclient.Enums$PlayerStatus;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.list.ListAdapterEntry;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.service.GameService;
import com.zallevia.util.AvatarResolver;

public final class PlayerItem implements Selectable, ListAdapterEntry {
	/**
	 * Marked transient, together with the view fields below, so they are skipped if the item is
	 * serialized; this object is the only owner of these views.
	 */
	private transient View rowView = null;

	public final long playerId;

	public final boolean hasImage;

	/**
	 * Stored even before a row exists, so inflateBuddyRow can show the latest status.
	 */
	private Enums$PlayerStatus status = Enums$PlayerStatus.OFFLINE;

	/**
	 * Used for both the points text and the avatar picked by AvatarResolver.
	 */
	private final int rating;

	private transient TextView nameView;
	private transient TextView pointsView;
	private transient TextView statusTextView;
	private transient ImageView avatarView;
	private transient ImageView statusIconView;

	public PlayerItem(PlayerInfo pic) {
		this.playerId = pic.mPlayerId;
		this.hasImage = pic.mHasImg;
		this.rating = pic.mRating;
		
		this.playerName = pic.mPlayerName;
	}

	public final String playerName;


	public final void inflateLobbyRow(Activity context) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the list adapter that gets the row from getRowView or getView
		// attaches it.
		LinearLayout v = (LinearLayout)li.inflate(R.layout.listrow_player_lobby, null);
		
		this.nameView = (TextView)v.findViewById(R.id.txt_listrow_mp_name);
		this.nameView.setText(this.playerName);
		
		this.pointsView = (TextView)v.findViewById(R.id.txt_listrow_mp_points);
		this.pointsView.setText(this.rating + "");
		
	    this.avatarView = (ImageView)v.findViewById(R.id.img_listrow_mp_avatar);
	    // The avatar comes from the rating, not from hasImage; a real picture can replace it later
	    // through setAvatar.
	    this.avatarView.setImageResource(AvatarResolver.getAvatarResId(rating));
	    
	    // Filled by setStatus; the row shows no status icon until then.
	    this.statusIconView = (ImageView)v.findViewById(R.id.img_listrow_mp_status);
	    
		this.rowView = v;
	}
	
	
	public final void inflateBuddyRow(Activity context) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout v = (LinearLayout)li.inflate(R.layout.listrow_player_buddy, null);
		
		this.nameView = (TextView)v.findViewById(R.id.txt_listrow_buddy_name);
		this.nameView.setText(this.playerName);
		
		this.statusTextView = (TextView)v.findViewById(R.id.txt_listrow_buddy_status);
		// Only the buddy row shows status as text, using the enum's toString.
		this.statusTextView.setText(this.status.toString());
		
		this.avatarView = (ImageView)v.findViewById(R.id.img_listrow_buddy_avatar);
	    this.avatarView.setImageResource(AvatarResolver.getAvatarResId(rating));
		
		this.rowView = v;
	}
	
	
	
	
	
	
	public final void setStatus(Enums$PlayerStatus status) {
		this.status = status;
		
		// Each view is checked for null because a lobby row has no status text and a buddy row has
		// no status icon.
		if (this.statusTextView != null) this.statusTextView.setText("" + status);
		
		if (this.statusIconView == null) return;
		
		switch (status) {
			case READY:
				this.statusIconView.setImageResource(R.drawable.icon_status_green);
				break;
				
			case AWAY:
				this.statusIconView.setImageResource(R.drawable.icon_status_orange);
				break;
				
			case DND:
				this.statusIconView.setImageResource(R.drawable.icon_status_red);
				break;
				
			// Any other status, such as OFFLINE, also gets the red icon, the same as DND.
			default:
				this.statusIconView.setImageResource(R.drawable.icon_status_red);
				break;
		}
	}




	public final void setName(String name) {
		// nameView exists only after one of the inflate methods has run.
		this.nameView.setText(name);
	}




	public final void setPoints(int points) {
		// pointsView is set only by inflateLobbyRow, so this needs a lobby row.
		this.pointsView.setText("" + points);
	}




	public final void setAvatar(Bitmap bitmap) {
		this.avatarView.setImageBitmap(bitmap);
	}




	@Override
	public final View getRowView() {
		return rowView;
	}




	@Override
	public final View getView() {
		return this.rowView;
	}


	@Override
	public final long getId() {
		return playerId;
	}


	@Override
	public final long getPlayerId() {
		return playerId;
	}
	
	
	public static void showLongclickMenu(Activity activity, PoolContext poolContext, GameService server, String playerName, long playerId, PlayerLongclickItem[] items) {
		// strs[i] is the label for items[i]; the listener gets the same array, so a tapped index
		// maps back to its enum item.
		String strs[] = new String[items.length];
		
		for (int i = 0; i < items.length; i++)
			strs[i] = poolContext.getResources().getString(items[i].strResId);
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    
	    builder.setTitle(playerName);
	    
	    builder.setItems(strs, new PlayerLongclickListener(items, poolContext, activity, playerId, server));
	    builder.create().show();
	}


	public enum PlayerLongclickItem {
		PROFILE(R.string.player_longcl_profile), 
		BUDDY_ADD(R.string.player_longcl_buddy_add), 
		BUDDY_REMOVE(R.string.player_longcl_buddy_remove), 
		IGNORE(R.string.player_longcl_ignore), 
		CHAT_PRIVATE(R.string.player_longcl_chat_private);

		public final int strResId;

		private PlayerLongclickItem(int resId) {
			this.strResId = resId;
		}





		/**
		 * The standard and lobby menus have the same entries; the buddy menu offers remove instead
		 * of add.
		 */
		public static final PlayerLongclickItem[] itemsStd = new PlayerLongclickItem[] {
			PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE
		};
		public static final PlayerLongclickItem[] itemsLobby = new PlayerLongclickItem[] {
			PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE
		};
		public static final PlayerLongclickItem[] itemsBuddy = new PlayerLongclickItem[] {
			PROFILE, BUDDY_REMOVE, IGNORE, CHAT_PRIVATE
		};
	}
}
