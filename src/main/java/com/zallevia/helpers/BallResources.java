/*
 * Maps each ball type to an Android drawable resource id, in a shadowed and a shadowless set. Both
 * lookups use the same order: B1 through B15 take frames 0000 to 0014 and WHITE takes 0015, so for
 * a numbered ball the frame number is one less than the ball number.
 */
package com.zallevia.helpers;

import com.zallevia.game.Ball;
import com.zallevia.onlinepool.R;

public final class BallResources 
{
	/**
	 * The starting value is what comes back for any type that no case names, and a null bt makes
	 * the enum switch throw NullPointerException.
	 */
	public static int getBallDrawable(Ball.BallType bt) {
		int id = R.drawable.balls0000;
		
		switch(bt) {
			case B1: id = R.drawable.balls0000; break;
			case B2: id = R.drawable.balls0001; break;
			case B3: id = R.drawable.balls0002; break;
			case B4: id = R.drawable.balls0003; break;
			case B5: id = R.drawable.balls0004; break;
			case B6: id = R.drawable.balls0005; break;
			case B7: id = R.drawable.balls0006; break;
			case B8: id = R.drawable.balls0007; break;
			case B9: id = R.drawable.balls0008; break;
			case B10: id = R.drawable.balls0009; break;
			case B11: id = R.drawable.balls0010; break;
			case B12: id = R.drawable.balls0011; break;
			case B13: id = R.drawable.balls0012; break;
			case B14: id = R.drawable.balls0013; break;
			case B15: id = R.drawable.balls0014; break;
			case WHITE: id = R.drawable.balls0015; break;
		}

		return id;
	}
	
	/**
	 * Uses the same mapping as getBallDrawable but draws from the balls_noshad frames; when a type
	 * is added, update both switches the same way or the two sets will disagree.
	 */
	public static int getNoShadowBallDrawable(Ball.BallType bt) {
		int id = R.drawable.balls_noshad0000;
		
		switch(bt) {
			case B1: id = R.drawable.balls_noshad0000; break;
			case B2: id = R.drawable.balls_noshad0001; break;
			case B3: id = R.drawable.balls_noshad0002; break;
			case B4: id = R.drawable.balls_noshad0003; break;
			case B5: id = R.drawable.balls_noshad0004; break;
			case B6: id = R.drawable.balls_noshad0005; break;
			case B7: id = R.drawable.balls_noshad0006; break;
			case B8: id = R.drawable.balls_noshad0007; break;
			case B9: id = R.drawable.balls_noshad0008; break;
			case B10: id = R.drawable.balls_noshad0009; break;
			case B11: id = R.drawable.balls_noshad0010; break;
			case B12: id = R.drawable.balls_noshad0011; break;
			case B13: id = R.drawable.balls_noshad0012; break;
			case B14: id = R.drawable.balls_noshad0013; break;
			case B15: id = R.drawable.balls_noshad0014; break;
			case WHITE: id = R.drawable.balls_noshad0015; break;
		}

		return id;
	}
	
}
