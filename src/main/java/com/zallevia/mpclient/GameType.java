/*
 * Game modes with integer ids. byInt scans all values and returns null for an unused id such as 3,
 * and isOnline is true only for MP and SPECTATE.
 */
package com.zallevia.mpclient;

public enum GameType {
    SP_PRACTICE(0),       
    SP_BOT(1),
    SP_TWO_PLAYERS(2),
    MP(4),
    SPECTATE(5),
    SP_ONE_PLAYER(6);
    
    private final int id;
    
    GameType(int id) {
        this.id=id;
    }
    
    public final int toInt() {
        return id;
    }
    
    public static GameType byInt(int id) {
        GameType[] vals = values();
        for(GameType cl:vals) {
            if(cl.toInt()==id) return cl;
        }
        return null;
    }

    public final boolean isOnline() {
        return this==MP || this==SPECTATE;
    }
}
