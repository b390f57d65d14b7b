/*
 * A serializable message for a starting game. It holds the game id, chat channel, local player and
 * the player who moves first, plus the GameInfoPkg read through getGameInfo. All values are stored
 * once in the constructor exactly as given, without checks.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

public final class GameStartPkg implements Serializable {
    private static final long serialVersionUID = -9064356079150246413L;
    
    public final long mGameId;
    public final long mChatChannel;
    public final long mPlayerLocal;
    public final long mPlayerFirstTurn;
    private GameInfoPkg mGameInfo;
    
    public GameStartPkg(final long gameId, final long chatChannel, final long local, final long firstTurn, 
            final GameInfoPkg gameInfo) {
        mGameId = gameId;
        mChatChannel = chatChannel;
        mPlayerLocal = local;
        mPlayerFirstTurn = firstTurn;
        mGameInfo = gameInfo;
    }
    
    public final GameInfoPkg getGameInfo() {
        return mGameInfo;
    }
}
