/*
 * Holds one player's state for a match: id, display name, ball team, running score, strike count
 * and bot strength. addScore adds the given amount, so penalties pass negative values.
 */
package com.zallevia.game;

import com.zallevia.game.Game.Team;
import com.zallevia.mpclient.PlayerInfo;

import java.io.Serializable;

public class Player implements Serializable {
	private static final long serialVersionUID = -3005532133328096723L;
	public final long mPlayerId;
	public String mName = "Unnamed";
	/**
	 * Null until a team is assigned; the eight-ball evaluation in Table sets it from the first
	 * ball pocketed.
	 */
	public Team mTeam = null;
	public int mScore = 0;
	public int mStrikes = 0;
	public int mAmountTimeExceed = 0;
	public long mTsTurnStarted = 0;
	public int mBotStrength = -1;

	public Player(long playerId) {
		mPlayerId = playerId;
		String msg = "Player: new, id " + playerId;
	}

	public Player(long id, String name) {
		mPlayerId = id;
		mName = name;
	}

	public Player(PlayerInfo pi) {
		mPlayerId = pi.mPlayerId;
		mName = pi.mPlayerName;
	}

	public void addScore(int score) {
		mScore += score;
	}

	public int getScore() {
		return mScore;
	}

	public void setTeam(Team team) {
		mTeam = team;
	}

	public void setBotStrength(int strength) {
		mBotStrength = strength;
	}
}
