/*
 * Immutable profile message read by Java serialization; every field is set once in the
 * constructor. Games won and lost come as separate ints, so a total or ratio has to be computed by
 * the reader.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

/**
 * A player's profile; the description has its colons escaped.
 */
public final class ProfilePkg implements Serializable {
    private static final long serialVersionUID = -3340527126617000745L;

    public final long mIdPlayer;
    public final String mName;
    public final String mDescr;
    public final int mRank;
    public final int mGamesWon;
    public final int mGamesLost;
    public final long mTsJoined;
    public final long mTsLast;

    public ProfilePkg(final long idPlayer, final String name, final String descr, final int rank,
            final int gamesWon, final int gamesLost, final long tsJoined, final long tsLast) {
        mIdPlayer = idPlayer;
        mName = name;
        mDescr = descr;
        mRank = rank;
        mGamesWon = gamesWon;
        mGamesLost = gamesLost;
        mTsJoined = tsJoined;
        mTsLast = tsLast;
    }
}
