package com.zallevia.mpclient.activity.lobby;

import com.zallevia.onlinepool.R;

/**
 * Long-press menu entries, each with the string resource used as its label.
 */
public enum PlayerItem$PlayerLongclickItem
{
	PROFILE(R.string.player_longcl_profile),
	BUDDY_ADD(R.string.player_longcl_buddy_add),
	BUDDY_REMOVE(R.string.player_longcl_buddy_remove),
	IGNORE(R.string.player_longcl_ignore),
	CHAT_PRIVATE(R.string.player_longcl_chat_private);
	
	public final int strResId;
	
	private PlayerItem$PlayerLongclickItem( int strResId)
	{
		this.strResId = strResId;
	}
	
	/**
	 * itemsStd and itemsLobby hold the same entries. itemsBuddy swaps BUDDY_ADD for BUDDY_REMOVE.
	 */
	public static final PlayerItem$PlayerLongclickItem[] itemsStd = {PROFILE,BUDDY_ADD, IGNORE, CHAT_PRIVATE};
	public static final PlayerItem$PlayerLongclickItem[] itemsLobby = {PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE}; 
	public static final PlayerItem$PlayerLongclickItem[] itemsBuddy = {PROFILE, BUDDY_REMOVE, IGNORE, CHAT_PRIVATE}; 
}
