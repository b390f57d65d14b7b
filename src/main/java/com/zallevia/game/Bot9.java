/*
 * Bot thread for a nine-ball game that always targets the lowest-numbered ball. In break or foul
 * state, planMove places the white ball behind that ball on a clear pocket line, or randomly. In
 * aim state, it picks the clear pocket shot with the smallest cut angle. Failing that, it sweeps
 * the direct aim left and right until the path is clear. applyMove returns the table to AIM after
 * a placement and plays the stored aim.
 */
package com.zallevia.game;

import com.zallevia.helpers.MathUtil;
import com.zallevia.lib.Vect;

import java.util.Random;

public final class Bot9 extends Bot
{
	private static final Vect[] POCKETS = new Vect[]{ new Vect(4.2f, 4.2f), new Vect(30.099998f, 4.2f), new Vect(4.2f, 57.2f), new Vect(30.099998f, 57.2f), new Vect(4.2f, 30.7f), new Vect(30.099998f, 30.7f) };
	private Ball whiteBall;
	private AimListener aimListener;
	private Vect aimPoint = null;
	private boolean shotPending = false;
	
	public Bot9(Game game, Player player, Ball[] balls, Ball cueBall, int strength, AimListener aimListener)
	{
		super(game, balls, player, strength);
		
		this.whiteBall = cueBall;
		this.aimListener = aimListener;

		this.start();
	}

	@Override
	protected final void planMove()
	{
		Table.isTeamCleared(player.mTeam, balls);

		switch(this.game.getTable().status)
		{
		case BREAK:
		case FOUL:
			this.shotPending = true;
			PLACED:
			{
				// The placement candidates are tried only around the lowest-numbered ball.
				Ball lowest = this.findLowestBall();
				
				Vect bp = lowest.getMidPos();
				for(Vect p : POCKETS)
				{
					Vect bToPocket = bp.sub(p); // from pocket to target ball
					Vect posUnit = bToPocket.clone();
					posUnit.normalize();
					final Vect place = bp.add(posUnit.mul(2.75f));
					// Short-circuit: placeWhite is only called for pockets whose line from the
					// lowest ball is clear.
					if(isShotClear(lowest, bToPocket.clone().mul(-1)) && this.game.placeWhite(place))
						break PLACED;
				}
				// no spot found behind the lowest ball, place the white ball randomly
				Random r = new Random();
				do
				{
					float prcX = (float) (10 + r.nextInt(80))/100f;
			        float prcY = (float) (10 + r.nextInt(80))/100f;
					if(this.game.placeWhite( new Vect( prcX * 34.3f, prcY * 61.4f )))
						break;
				} while(true);
			}

			break;
		case AIM:
			this.aimPoint = this.computeAim();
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
		
		if(this.aimPoint != null && !this.stopped)
			this.game.makeMove(this.aimPoint, 0.9f, new Vect(0, 0));
	}

	private Vect computeAim()
	{
		Ball lowest = findLowestBall(), aimedBall = lowest;
		Vect bestAim = null;
		// A starting limit of 360 means any clear pocket shot is accepted, however sharp the cut.
		float bestAngle = 360, aimAngle = 0;
	
		Vect cuePos = this.whiteBall.getMidPos(), bp = lowest.getMidPos();
		for(Vect p : POCKETS)
		{
			Vect bToPocket = bp.sub(p); // from pocket to target ball
			Vect posUnit = bToPocket.clone();
			posUnit.normalize();

			Vect pocketMost = bp.add(posUnit.mul(Ball.DIAMETER));
			
			float ballToShootDist = MathUtil.distance(cuePos, bp);
			
			Vect aimVector = pocketMost.sub(cuePos);
			// This skips pockets whose contact spot lies beyond the target as seen from the white
			// ball.
			if(!(aimVector.length() <= ballToShootDist))
				continue;
			
			Vect reverseAim = bToPocket.clone().mul(-1);
			
			if(!this.isPathClear(this.whiteBall, aimedBall, aimVector))
			{
				continue;
			}
			if(!this.isShotClear(aimedBall, reverseAim))
			{
				continue;
			}
			
			aimAngle = (float) Math.abs(Math.toDegrees(Vect.angle(aimVector, reverseAim)));
			if(aimAngle < bestAngle)
			{
				bestAngle = aimAngle;
				bestAim = aimVector;
			}
		}
		
		Vect aimVector;
		// no clear shot: turn the aim alternately left and right until the path is clear, give up once the lowest ball would be missed
		if(bestAim == null)
		{
			// Offsets run 0, -0.05, +0.1, -0.15 and so on: each step grows by 0.05 and flips side.
			float alterAngle = 0f;
			int side = 1;
			do
			{
				aimVector = aimedBall.getMidPos().sub(this.whiteBall.getMidPos());
				aimVector = aimVector.alterAngle(side * alterAngle);
				double[] hits = BounceSolver.solveBounce(whiteBall.getMidPos(), aimVector, aimedBall.getMidPos(), new Vect(0, 0));

				// When no root is positive, including NaN from a negative square root, the rotated
				// line misses the lowest ball. The sweep then stops and falls back to the straight
				// aim.
				if(!(hits[0] > 0) && !(hits[1] > 0))
				{
					aimVector = null;
					break;
				}
				// The first rotation with no other ball in the way is kept.
				if(this.isPathClear(this.whiteBall, aimedBall, aimVector))
				{
					String msg = "Bot9: found angle to atleast hit " + aimedBall.bt;
					break;
				}
				alterAngle += 0.05f;
				side *= -1;
				
			} while (true);
	
			if(aimVector == null)
				aimVector = aimedBall.getMidPos().sub(this.whiteBall.getMidPos());
		}
		else
		{
			String msg = "Bot: found aim, " + aimedBall.bt + "angle: " + bestAngle + " v " + bestAim.x + " " + bestAim.y;
			String offsetMsg = "Bot9: alter bot aim by " + this.randomAimOffset();
			// Only a found pocket shot gets the strength-dependent error; the sweep result is used
			// exactly.
			aimVector = bestAim.alterAngle(this.randomAimOffset());
		}
		
		return aimVector;
	}
	
	/**
	 * Uses a linear scan by number, so strictly-less keeps the earliest of equal numbers. An empty
	 * array fails at balls[0].
	 */
	private Ball findLowestBall()
	{
		Ball lowest = this.balls[0];
		for(Ball b : this.balls)
			if( b.bt.num < lowest.bt.num )
				lowest = b;
		return lowest;
	}
}
