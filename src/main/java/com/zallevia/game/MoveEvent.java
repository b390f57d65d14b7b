/*
 * Immutable record of one shot in a replay; sendTo turns it into a single colon-separated text
 * command for an OnlineGameClient.
 */
package com.zallevia.game;

import com.zallevia.listeners.OnlineGameClient;

/**
 * A shot of the replay history: who shot when, with which direction, power and spin.
 */
public final class MoveEvent extends GameMove
{
	public MoveEvent(long playerId, long ts, float dirX, float dirY, float power, float spinX, float spinY)
	{
		super();
		this.playerId = playerId;
		this.ts = ts;
		this.dirX = dirX;
		this.dirY = dirY;
		this.power = power;
		this.spinX = spinX;
		this.spinY = spinY;
	}
	// format: re:m:player:ts:dirX:dirY:power:spinX:spinY (the server's token for a shot is not
	// known; "m" follows the live shot command g:m)
	@Override
	public final void sendTo(OnlineGameClient client)
	{
		// Floats print through Float.toString, e.g. player 5 at ts 1000 shooting (0.6, 0.8) at
		// power 1 with no spin sends re:m:5:1000:0.6:0.8:1.0:0.0:0.0.
		client.send("re:m:" + this.playerId + ":" + this.ts + ":" + this.dirX + ":" + this.dirY + ":" + this.power + ":" + this.spinX + ":" + this.spinY);
	}
	public final long playerId, ts;
	public final float dirX, dirY, power, spinX, spinY;
}
