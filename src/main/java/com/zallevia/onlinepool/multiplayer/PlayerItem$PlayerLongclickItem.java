package com.zallevia.onlinepool.multiplayer;

import com.zallevia.onlinepool.R;

/**
 * Entries of the player long-press menu, each with its string resource.
 */
public enum PlayerItem$PlayerLongclickItem {
	PROFILE(R.string.player_longcl_profile), 
	BUDDY_ADD(R.string.player_longcl_buddy_add), 
	BUDDY_REMOVE(R.string.player_longcl_buddy_remove), 
	IGNORE(R.string.player_longcl_ignore), 
	CHAT_PRIVATE(R.string.player_longcl_chat_private);

	public final int strResId;

	private PlayerItem$PlayerLongclickItem(int resId) {
		this.strResId = resId;
	}





	/**
	 * Array order is the order of the menu rows. itemsStd and itemsLobby hold the same entries,
	 * and itemsBuddy has BUDDY_REMOVE in place of BUDDY_ADD.
	 */
	public static final PlayerItem$PlayerLongclickItem[] itemsStd = new PlayerItem$PlayerLongclickItem[] {
		PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE
	};
	public static final PlayerItem$PlayerLongclickItem[] itemsLobby = new PlayerItem$PlayerLongclickItem[] {
		PROFILE, BUDDY_ADD, IGNORE, CHAT_PRIVATE
	};
	public static final PlayerItem$PlayerLongclickItem[] itemsBuddy = new PlayerItem$PlayerLongclickItem[] {
		PROFILE, BUDDY_REMOVE, IGNORE, CHAT_PRIVATE
	};
}
