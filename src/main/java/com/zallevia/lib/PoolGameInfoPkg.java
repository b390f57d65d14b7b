/*
 * Immutable record of one finished or running pool game, passed to its base class with the game id
 * and usable as a list entry. It holds start and end times, both players, their scores, game and
 * billard type and the winner. The three constructors chain downward, so each shorter one fills
 * the fields it lacks with -1.
 */
package com.zallevia.lib;

import com.zallevia.game.Game;
import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.list.ListEntry;

public class PoolGameInfoPkg extends GameInfoPkg implements ListEntry {

	private static final long serialVersionUID = 2647950622270180418L;

	public final long mTsStart;
	public final long mTsEnded;
	/**
	 * Winner kept as a long; it is -1 when built by the six-argument constructor.
	 */
	public final long mPlayerWon;
	public final PlayerInfo mPlayer1;
	public final PlayerInfo mPlayer2;
	public final Game.BillardType mBillardType;
	public final Game.GameType mGameType;
	public final int mScorePlayer1;
	public final int mScorePlayer2;
	
	public PoolGameInfoPkg(long finalGameId, long tsStart, long tsEnd, PlayerInfo p1, PlayerInfo p2, int score1, int score2, Game.GameType gameType, Game.BillardType billardType, long winner) {
		super(finalGameId);
		mTsStart = tsStart;
		mTsEnded = tsEnd;
		mPlayerWon = winner;
		mPlayer1 = p1;
		mPlayer2 = p2;
		mBillardType = billardType;
		mGameType = gameType;
		mScorePlayer1 = score1;
		mScorePlayer2 = score2;
	}

	public PoolGameInfoPkg(long finalGameId, long tsStart, long tsEnd, PlayerInfo p1, PlayerInfo p2, Game.GameType gameType, Game.BillardType billardType, long winner) {
		// Both scores are stored as -1 by this constructor.
		this(finalGameId, tsStart, tsEnd, p1, p2, -1, -1, gameType, billardType, winner);
	}

	public PoolGameInfoPkg(long finalGameId, long tsStart, PlayerInfo p1, PlayerInfo p2, Game.GameType gameType, Game.BillardType billardType) {
		// Passes -1 for the end time and winner, and the next constructor adds -1 scores, so a
		// game built this way has all four result fields at -1.
		this(finalGameId, tsStart, -1, p1, p2, gameType, billardType, -1);
	}

}
