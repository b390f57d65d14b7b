/*
 * A serializable record of one game: its players, start and end timestamps, scores, ratings,
 * winner, type and a tournament flag, usable as a ListEntry keyed by the game id. The shorter
 * constructors chain into the full one. They fill unknown scores, ratings, end time and winner
 * with -1, and tournament with false. The duration is computed once at construction. A
 * GameExtraPkg can be attached afterwards, and clone copies every field while sharing that same
 * extra object.
 */
package com.zallevia.mpclient;

import com.zallevia.mpclient.list.ListEntry;

import java.io.Serializable;

public final class GameInfoPkg implements ListEntry, Serializable {
    private static final long serialVersionUID = -9064356079150246413L;

    private final long mGameId; 
    public final long mTsStart;
    public final long mTsEnded; 
    public final PlayerInfo mPlayer1;
    public final PlayerInfo mPlayer2;
    public final int mScorePlayer1;
    public final int mScorePlayer2;
    public final int mRatingPlayer1;
    public final int mRatingPlayer2;
    public GameType mGameType;
    public final long mDuration;
    public final long mPlayerWon;
    public final boolean mTournament;
    
    /**
     * No constructor sets this, so it stays null until setGameExtra is called.
     */
    private GameExtraPkg mExtraPkg = null;

    public GameInfoPkg(final long gameId, final long tsStart, final long tsEnded,
            final PlayerInfo player1, final PlayerInfo player2, final int scorePlayer1, final int scorePlayer2,
            final GameType gameType, final long playerWon,
            final int ratingPlayer1, final int ratingPlayer2, final boolean tournament) {
        mGameId = gameId;
        mTsStart = tsStart;
        mTsEnded = tsEnded;
        mPlayerWon = playerWon;
        mPlayer1 = player1;
        mPlayer2 = player2;
        mGameType = gameType;
        mScorePlayer1 = scorePlayer1;
        mScorePlayer2 = scorePlayer2;
        mRatingPlayer1 = ratingPlayer1;
        mRatingPlayer2 = ratingPlayer2;
        mTournament = tournament;
        // If the end time is not positive (0, or -1 from the shorter constructors), the duration
        // runs up to the current time. For example, start 1000 and end 4000 gives 3000. Otherwise
        // it is now minus 1000. It is never recomputed, so for a running game it reflects only the
        // moment of construction.
        mDuration = (mTsEnded > 0) ? (mTsEnded - mTsStart) : (System.currentTimeMillis() - mTsStart);
    }
    
    public GameInfoPkg(final long gameId, final long tsStart, final long tsEnded,
            final PlayerInfo player1, final PlayerInfo player2, final int scorePlayer1, final int scorePlayer2,
            final GameType gameType, final long playerWon,
            final int ratingPlayer1, final int ratingPlayer2) {
        this(gameId, tsStart, tsEnded, player1, player2, scorePlayer1, scorePlayer2,
                gameType, playerWon, ratingPlayer1, ratingPlayer2, false);
    }

    public GameInfoPkg(final long gameId, final long tsStart, final long tsEnded, 
            final PlayerInfo player1, final PlayerInfo player2, final GameType gameType, final long playerWon) {
        this(gameId, tsStart, tsEnded, player1, player2, -1, -1, gameType, playerWon, -1, -1);
    }
    
    public GameInfoPkg(final long gameId, final long tsStart, final PlayerInfo player1, final PlayerInfo player2, 
    		final GameType gameType) {
        // For a game still in progress: end time -1 makes the duration measure up to now, and the
        // winner is -1.
        this(gameId, tsStart, -1, player1, player2, gameType, -1);
    }

    
    @Override
    public final long getId() {
        return mGameId;
    }
    
    public final void setGameExtra(final GameExtraPkg pkg) {
        mExtraPkg = pkg;
    }
    
    public final GameExtraPkg getGameExtra() {
        return mExtraPkg;
    }
    
    @Override
    public final GameInfoPkg clone() {
        final GameInfoPkg info = 
        		new GameInfoPkg(mGameId, mTsStart, mTsEnded, mPlayer1, mPlayer2, 
        				mScorePlayer1, mScorePlayer2, mGameType, mPlayerWon, 
        				mRatingPlayer1, mRatingPlayer2, mTournament);
        // Assigned separately because the constructor takes no extra package; the reference is
        // shared, not copied.
        info.mExtraPkg = mExtraPkg;
        return info;
    }
}
