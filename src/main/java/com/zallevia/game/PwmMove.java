package com.zallevia.game;

import com.zallevia.listeners.OnlineGameClient;

public final class PwmMove extends GameMove
{

	public PwmMove(long playerId, long ts, float x, float y)
	{
		super();
		this.playerId = playerId;
		this.ts = ts;
		this.x = x;
		this.y = y;
	}
	// format: re:pwm:player:ts:x:y
	@Override
	public final void sendTo(OnlineGameClient client)
	{
		// Fields are joined with ':' and floats print in Float.toString form.
		client.send("re:pwm:" + this.playerId + ":" + this.ts + ":" + this.x + ":" + this.y);
	}
	public final long playerId, ts;
	public final float x, y;
}
