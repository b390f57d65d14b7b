package com.zallevia.onlinepool.table;

import com.zallevia.game.Ball;
import com.zallevia.lib.Vect;

public final class PocketAnimator extends Thread {
	private final Ball ball;
	private final Vect target;

	public PocketAnimator(Ball ball, Vect target) {
		this.ball = ball;
		this.target = target;
		// The thread starts at once, so the fields must be assigned before this.
		start();
	}

	@Override public void run() {
		
		// Set pocketanims active
		ball.isPocketAnimation = true;
		
		// get direction to end
		Vect dir = target.sub(ball.getMidPos());
		ball.setVelo(dir);
		String s = "PA: animation to " + target + " dir " + dir;
		
		// move towards the target
		long time = 0, maxTime = 17;
		// 17 steps of 1/17 of dir each end the ball on the target, taking about 680 ms.
		while (time < maxTime) {
			ball.moveBall(dir.mul(1 / (float) maxTime));
			try {
				// play nice and sleep
				Thread.sleep(40); 
			} catch (Exception e) {
			}
			time++;
		}
		ball.setZeroVelo();
		
		// fade the ball
		time = 0l;
		// Opacity falls from 1 and stops one step above zero.
		while (time < maxTime) {
			ball.opacity = 1 - (float) time / (float) maxTime;
			try {
				// play nice and sleep
				Thread.sleep(40);
			} catch (Exception e) {
			}
			time++;
		}
		ball.isPocketAnimation = false;
	}
}
