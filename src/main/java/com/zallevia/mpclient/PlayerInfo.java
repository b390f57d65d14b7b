/*
 * A serializable player record keyed by its id for list use; the name, image flag and rating stay
 * mutable after construction.
 */
package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

import java.io.Serializable;

public class PlayerInfo implements ListEntry, Serializable {
    private static final long serialVersionUID = 6650698337955749003L;
    
    public final long mPlayerId; 
    public String mPlayerName;
    
    public boolean mHasImg;
    public int mRating;
    
    /**
     * Without a name, one is built from the id, so id 42 becomes "Player42".
     */
    public PlayerInfo(final long playerId) {
        this(playerId, "Player"+playerId);
    }
    
    public PlayerInfo(final long playerId, final String name) {
        // The defaults are no image and rating -1.
        this(playerId, name, false, -1);
    }

    public PlayerInfo(final long playerId, final String name, final boolean hasImg, final int rating) {
        mPlayerId = playerId;
        mPlayerName = name;
        mHasImg = hasImg;
        mRating = rating;
    }
    
    @Override
    public long getId() {
        return mPlayerId;
    }
}
