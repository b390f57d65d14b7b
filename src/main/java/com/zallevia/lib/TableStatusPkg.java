/*
 * Serializable snapshot of one game's table: game id, current player and team, balls and table
 * status, all fixed at construction. The ball array is stored as given, so later changes to it by
 * the caller show in the package.
 */
package com.zallevia.lib;

import com.zallevia.game.Ball;
import com.zallevia.game.Game.Team;
import com.zallevia.game.Table.TableStatus;

import java.io.Serializable;

/**
 * It contains all the information need to show the table on the another clients
 * device.
 */
public class TableStatusPkg implements Serializable
{
    private static final long serialVersionUID = 8665587601218494530L;
    public final long mIdGame;
    public final long mPlayerCurr;
    public final Ball[] mBalls;
    public final TableStatus mTableStatus;
    public final long mTsCreated;
    public final Team mTeamPlayerCurr;

    public TableStatusPkg(long gameId, long playerId, Ball[] b, TableStatus ts, Team ttb)
    {
        mIdGame = gameId;
        mPlayerCurr = playerId;
        mBalls = b;
        mTableStatus = ts;
        // Creation time in epoch milliseconds, from the clock of the device building the package.
        mTsCreated = System.currentTimeMillis();
        mTeamPlayerCurr = ttb;
    }
}
