/*
 * Base move type; subclasses override sendTo, and the base version only logs.
 */
package com.zallevia.game;

import com.zallevia.helpers.Logger;
import com.zallevia.listeners.OnlineGameClient;

public class GameMove
{
	public void sendTo(OnlineGameClient client)
	{
		Logger.log("GameMove: directly called sendTo");
	}
}
