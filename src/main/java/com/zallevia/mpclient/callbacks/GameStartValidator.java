/*
 * Callback contract that decides, from a game-start packet, whether that game may begin.
 */
package com.zallevia.mpclient.callbacks;

import com.zallevia.mpclient.GameStartPkg;

public interface GameStartValidator
{
    boolean canStart(GameStartPkg gameStart);
}
