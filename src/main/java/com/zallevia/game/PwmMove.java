package com.zallevia.game;

import com.zallevia.listeners.OnlineGameClient;

public final class PwmMove extends GameMove
{

	public PwmMove(long leftPwm, long rightPwm, float leftScale, float rightScale)
	{
		super();
		this.leftPwm = leftPwm;
		this.rightPwm = rightPwm;
		this.leftScale = leftScale;
		this.rightScale = rightScale;
	}
	// format: re:pwm:left:right:leftScale:rightScale
	@Override
	public final void sendTo(OnlineGameClient player)
	{
		// Fields are joined with ':' and floats print in Float.toString form. The Object cast
		// selects the send(Object) overload.
		player.send((Object) ("re:pwm:" + this.leftPwm + ":" + this.rightPwm + ":" + this.leftScale + ":" + this.rightScale));
	}
	public final long leftPwm, rightPwm;
	public final float leftScale, rightScale;
}
