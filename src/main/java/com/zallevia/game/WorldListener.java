/*
 * Declares four void callbacks; two receive a Ball, two take no arguments.
 */
package com.zallevia.game;

public interface WorldListener {

	public void onBallPocketed(Ball b);
	public void onFirstHit(Ball b);
	public void onWorldFinished();
	public void onBallCollision();
}
