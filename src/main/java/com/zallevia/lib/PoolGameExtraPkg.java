/*
 * Carries pool-specific state alongside the generic game data: the billiard type, the table status
 * starting at BREAK, a ball array, a chat channel id and a strike count for each player.
 * createInfoPkg builds a new GameInfoPkg for two players named "Player1" and "Player2" and
 * attaches an extra with no balls and channel 0.
 */
package com.zallevia.lib;

import com.zallevia.game.Ball;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.PlayerInfo;

public class PoolGameExtraPkg extends GameExtraPkg
{
    private static final long serialVersionUID = -8305105317860635297L;

    public BillardType mBillardType;
    public TableStatus mTableStatus = TableStatus.BREAK;
    public final Ball[] mBalls;
    public final long idChatChan;

    public int mPlayer1Strikes;
    public int mPlayer2Strikes;

    /**
     * Constructor which stores a copy of the given balls
     *
     * @param aBt The type of game we are playing
     */
    public PoolGameExtraPkg(BillardType aBt, Ball[] aBalls, long idChatChan)
    {
        mBillardType = aBt;
        this.idChatChan = idChatChan;

        if (aBalls != null)
        {
            // Only the array is copied; the Ball objects in it are still shared with the caller.
            aBalls = aBalls.clone();
        }

        mBalls = aBalls;
    }

    public void setTableStatus(TableStatus aStatus)
    {
        mTableStatus = aStatus;
    }

    public static GameInfoPkg createInfoPkg(long aIdGame, long idChatChan, long aIdPlayer1, long aIdPlayer2, GameType gameType, BillardType bt)
    {
        GameInfoPkg gip = new GameInfoPkg(aIdGame, idChatChan, new PlayerInfo(aIdPlayer1, "Player1"),
                new PlayerInfo(aIdPlayer2, "Player2"), gameType);
        gip.setGameExtra(new PoolGameExtraPkg(bt, null, 0));
        return gip;
    }
}
