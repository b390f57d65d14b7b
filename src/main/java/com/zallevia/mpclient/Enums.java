/*
 * Player statuses carrying fixed integer ids. byInt scans every value and returns null for an id
 * with no match, for example 1, which no status uses.
 */
package com.zallevia.mpclient;

public final class Enums {
	public static enum PlayerStatus {
	    READY(0),
	    AWAY(2),
	    DND(3),
	    SPECTATING(4),
	    INGAME(5),
	    OFFLINE(6);
	    
	    private int id;
	    PlayerStatus(int id) {
	        this.id=id;
	    }
	    
	    public final int toInt() {
	        return id;
	    }
	    
	    public static PlayerStatus byInt(int id) {
	        PlayerStatus[] types=PlayerStatus.values();
	        for(PlayerStatus pt:types) {
	            if(pt.toInt()==id) return pt;
	        }
	        return null;
	    }
	}
}
