/*
 * Bot thread for an eight-ball game. The Bot base calls planMove while this bot holds the game,
 * then applyMove after releasing it. In break or foul state, planMove places the white ball behind
 * a valid target ball on a clear pocket line, or at a random spot if no such spot works. In aim
 * state, planMove computes an aim vector and reports it to the listener. applyMove then returns
 * the table to AIM after a placement and plays the stored aim at power 0.9.
 */
package com.zallevia.game;

import com.zallevia.helpers.Logger;
import com.zallevia.helpers.MathUtil;
import com.zallevia.lib.Vect;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public final class Bot8Ball extends Bot
{
	/**
	 * Every valid target is checked against all six pocket points.
	 */
	private static final Vect[] POCKETS = new Vect[]{ new Vect(4.2f, 4.2f), new Vect(30.099998f, 4.2f), new Vect(4.2f, 57.2f), new Vect(30.099998f, 57.2f), new Vect(4.2f, 30.7f), new Vect(30.099998f, 30.7f) };
	private final Ball whiteBall, eightBall;
	private final AimListener aimListener;
	/**
	 * Set by planMove in aim state and read by applyMove; while null, applyMove plays no shot.
	 */
	private Vect aimPoint = null;

	/**
	 * Set when this run placed the white ball, so that applyMove switches the table to AIM.
	 */
	private boolean shotPending = false;
	
	public Bot8Ball(Game game, Player player, Ball[] balls, Ball cueBall, Ball eightBall, int strength, AimListener aimListener)
	{
		super(game, balls, player, strength);
		
		this.whiteBall = cueBall;
		this.eightBall = eightBall;
		this.aimListener = aimListener;
		
		String msg = "Bot8Ball: new, team " + player.mTeam + " balls " + this.balls.length;
		
		this.start();
	}

	@Override
	protected final void planMove()
	{
		// Once the team has no balls left, only the 8 ball counts as a target in both placement
		// and aiming.
		final boolean cleared = Table.isTeamCleared(player.mTeam, balls);

		switch(game.getTable().status)
		{
		case FOUL:
		case BREAK:
			this.shotPending = true;
			
			PLACED:
			{
				for(Ball b : balls)
				{
					// valid target? 8 ball once the team is cleared, otherwise an own colored ball
					if((!cleared || b.bt == Ball.BallType.B8) && b != whiteBall && (cleared || b != eightBall) && (!cleared || b == eightBall)
							&& (cleared || player.mTeam == null || player.mTeam == b.bt.getBallTeam() ))
					{
							Vect bp = b.getMidPos();
							for(Vect p : POCKETS)
							{
								Vect bToPocket = bp.sub(p); // from pocket to target ball
								Vect posUnit = bToPocket.clone();
								posUnit.normalize();
								// white ball spot behind the target ball, seen from the pocket
								final Vect place = bp.add(posUnit.mul(2.75f));
								
								// The reversed vector points from the target toward the pocket; a
								// blocked line there would make the placement useless.
								if(!this.isShotClear(b, bToPocket.clone().mul(-1)))
								{
									continue;
								}
								else if(this.game.placeWhite(place))
								{
									// placeWhite accepted the spot, so the random placement below
									// is skipped.
									break PLACED;
								}
							}
					}
				}
				// no spot found behind a target ball, place the white ball randomly
				Random r = new Random();
				// There is no other exit from this loop, so it retries random spots until
				// placeWhite accepts one.
				do
				{
					// nextInt(80) gives 0..79, so each fraction is 0.10..0.89; for example, 0
					// gives x = 0.1 * 34.3 = 3.43.
					float prcX = (float) (10 + r.nextInt(80))/100f;
			        float prcY = (float) (10 + r.nextInt(80))/100f;
					if(this.game.placeWhite( new Vect( prcX * 34.3f, prcY * 61.4f )))
						break;
				} while(true);
			}

			break;
		case AIM:
			this.aimPoint = computeAim(cleared);
			// computeAim may stop early once the bot is cancelled, and then the listener is not
			// told.
			if(!this.stopped)
				aimListener.onAimChosen(this.aimPoint);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected final void applyMove()
	{
		if(this.shotPending)
			this.game.getTable().setStatus(Table.TableStatus.AIM);
		
		// After a placement, aimPoint stays null in this run, so a single run either places the
		// white ball or shoots, never both.
		if(this.aimPoint != null && !this.stopped)
			this.game.makeMove(this.aimPoint, 0.9f, new Vect(0, 0));
	}
	
	/**
	 * Tries every valid target with every pocket and keeps the clear shot with the smallest angle
	 * between the aim line and the target-to-pocket line. Only angles below the starting limit of
	 * 90 degrees can win.
	 */
	private Vect computeAim(boolean cleared)
	{	
		if(this.whiteBall == null)
			Logger.log("Bot8Ball: white ball is null");
		if(this.eightBall == null)
			Logger.log("Bot8Ball: balls is null");
		
		Vect cuePos = this.whiteBall.getMidPos();
		Vect aimVector = null, bestAngleV = null;
		Ball aimedBall = null;
		float bestAngle = 90, aimAngle = 0;
		
		for(Ball b : this.balls)
		{
			// valid target? not the white ball; the 8 ball once cleared, otherwise an own colored ball
			if(b != this.whiteBall && (cleared || b != this.eightBall) && (!cleared || b == this.eightBall) && (cleared || this.player.mTeam == null || this.player.mTeam == b.bt.getBallTeam() ))
			{
				Vect bp = b.getMidPos();
				for(Vect p : POCKETS)
				{
					Vect bToPocket = bp.sub(p); // from pocket to target ball
					Vect posUnit = bToPocket.clone();
					posUnit.normalize();

					// This is the spot one diameter behind the target, on the side away from the
					// pocket, where the white ball's centre must be at contact.
					Vect pocketMost = bp.add(posUnit.mul(Ball.DIAMETER));
					
					float ballToShootDist = MathUtil.distance(cuePos, bp);
					aimVector = pocketMost.sub(cuePos);
					// This drops pockets whose contact spot is farther from the white ball than
					// the target centre. The negated comparison also skips a NaN length.
					if(!(aimVector.length() <= ballToShootDist))
						continue;
					Vect reverseAim = bToPocket.clone().mul(-1);
					
					if(!this.isPathClear(this.whiteBall, b, aimVector))
					{
						continue;
					}
					if(!this.isShotClear(b, reverseAim))
					{
						continue;
					}
					
					// An angle of 0 means a straight-in shot: the white ball, target and pocket
					// lie on one line.
					aimAngle = (float) Math.abs(Math.toDegrees(Vect.angle(aimVector, reverseAim)));

					if(aimAngle < bestAngle)
					{
						bestAngleV = aimVector;
						bestAngle = aimAngle;
						aimedBall = b;
					}
				}
				// Cancellation is checked only after a target's pocket loop has finished.
				if(this.stopped) break;
			}
		}

		// best shot gets the strength-dependent error, without one aim straight at a ball
		if (bestAngleV != null)
		{
			String msg = "Bot: found aim, " + aimedBall.bt + "angle: " + bestAngle + " v " + bestAngleV.x + " " + bestAngleV.y;
			String offsetMsg = "Bot: alter bot aim by " + this.randomAimOffset();
			bestAngleV = bestAngleV.alterAngle(this.randomAimOffset());
		}
		else
		{
			// With no clear shot, the aim is a straight line at a ball centre with no random
			// offset: the 8 ball if the team is cleared, otherwise the nearest own ball.
			if(cleared)
				aimedBall = this.eightBall;
			else
			{
				aimedBall = findFallbackBall();
				String msg = "Bot: no aim found, use random (" + aimedBall.bt + ")";
			}
			
			if (aimedBall != null)
				bestAngleV = aimedBall.getMidPos().sub(cuePos);
			else
				bestAngleV = new Vect(1, 1);
		}
		
		return bestAngleV;
	}
	
	/**
	 * Returns the nearest ball of the player's team, or any ball except the white and 8 balls
	 * while no team is set. If none exists, it returns a shuffled pick from all balls except the 8
	 * ball.
	 */
	private Ball findFallbackBall()
	{
		Vect cuePos = this.whiteBall.getMidPos();
		Ball aimedBall = null;
		float dist = 10000.f;
		for(Ball b : this.balls)
		{
			if(b == this.eightBall || b == this.whiteBall) continue;
			if(this.player.mTeam != null && b.bt.getBallTeam() != this.player.mTeam) continue;
			float newDist = cuePos.distanceTo(b.getMidPos());
			if(newDist < dist)
			{
				aimedBall = b;
				dist = newDist;
			}
		}
		if(aimedBall == null)
		{

			Vector rndBall = new ArrayVector(this.balls);
			rndBall.remove(this.eightBall);
			Collections.shuffle(rndBall);
			aimedBall = (Ball) rndBall.firstElement();
		}
		return aimedBall;
	}
}
