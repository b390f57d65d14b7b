package com.zallevia.game;

import com.zallevia.lib.Vect;
import com.zallevia.onlinepool.table.PocketAnimator;

import java.util.HashMap;

/**
 * This is the calculator / physics thread that moves the balls.
 * 
 * For every step it computes, for all moving balls, the first thing
 * that will be hit:
 * -> another ball
 * -> a cushion
 * -> the end point of a cushion
 * 
 * All moving balls are advanced up to that first collision, the collision
 * is resolved, then pockets, spin and friction are applied.
 */

public final class WorldThread extends Thread {

	/**
	 * Seconds to advance this iteration: starts at 1/30, shrinks to the earliest collision time,
	 * and is 0 when a contact was resolved at once.
	 */
	private float stepTime;
	
	// ball radius is 1.1
	
	private volatile boolean stopRequested = false;
	private boolean paused = false;
	private WorldListener listener;
	
	private final Segment[] cushions;
	private final Ball cueBall;
	private final Vect[] pockets;
	
	private final Ball[] balls;	
	private HashMap frameMap;
	private long frameCount = 0;
	
	/**
	 * Cleared after the first cue-ball contact and never set again here, so each thread reports at
	 * most one first hit.
	 */
	private boolean firstHitPending = true;  // A first-hit to be reported.
	/**
	 * Slot 0 is the moving Ball; slot 1 is a Ball, a cushion Segment or a cushion end point Vect.
	 */
	private Object[] collisionPair = new Object[2];
	
	public WorldThread(WorldListener listener, Ball cueBall, Ball[] balls,  Segment[] cushions, Vect[] pockets) {
		this.listener = listener;
		this.cushions = cushions;
		this.cueBall = cueBall;
		setPriority( Thread.MAX_PRIORITY );
		this.pockets = pockets;
		super.setName("world");
		this.balls = balls;
		frameMap = new HashMap(balls.length);
	}
	
	
	public final void run() {
		long t0, tcalc = 0;
		float dx, dy, distance;
		Vect balDest;
		
		// Read once; Y spin below keeps pushing along this initial shot direction, not the current
		// velocity.
		Vect initialCueVelo = cueBall.getInitalVelo();
		// First, check if someone starts out on pocket.
		for (Ball b : balls) {
			for (Vect p : pockets) {
				// 1.5 is the same pocket capture distance checked after every step.
				if (p.distanceTo(b.getMidPos()) < 1.5f) {
					// pocketed
					b.setZeroVelo();
					listener.onBallPocketed(b);
					b.setPocketed(true);
				}
			}
		}
		
	    
		while (!stopRequested) {
			
			// Does regular loop need to pause?
			if (paused) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			
			t0 = System.currentTimeMillis();
			frameCount++;
			collisionPair[0] = null;
			collisionPair[1] = null;			
			// Each iteration starts with a full frame; collision checks can only lower it.
			stepTime = 1/30f;
			frameMap.clear();
			processingEntity:
			for (Ball mover : balls) {
				if (mover.moving && !mover.isPocketed()) {
					
					Vect a_pos = mover.getMidPos();
					Vect a_vel = mover.getVelo();
					
					{
						// Calculate the distance within which a collision
						// between balls is possible in this step.
						
						// First step is to find the 1st colliding ball.
		
						float sStepX = Math.abs(a_vel.x)*0.033343334f+Ball.DIAMETER;
						float sStepY = Math.abs(a_vel.y)*0.033343334f+Ball.DIAMETER;
						// Squared reach is one frame's travel plus 2.2, the touching distance of
						// two radius-1.1 balls. Speed 30 in x and 0 in y gives 3.2² + 2.2² ≈ 15.1.
						float sStep = sStepX*sStepX + sStepY*sStepY;
						for (Ball b : balls) {
							if (mover == b || b.isPocketed())
								continue;
																
							balDest = b.getMidPos();
	
							dx = balDest.x - a_pos.x; // input vars
							dy = balDest.y - a_pos.y; // input vars
							
							distance = (dx*dx + dy*dy);	// don't calculate SQRT until necessary
							
							if (distance > sStep)	// doesn't go close enough for distance to be < 2r
								continue; // Only try axis checks on balls that will get within range.
							// Separating pairs are skipped, so touching balls that were just
							// resolved are not hit again.
							if (!mover.movingTowards(b)) {
								continue;
							}
							// 4.84 is 2.2 squared: the centres are at touching distance.
							if (distance <= 4.84f) {
								// balls are already close enough to collide at this moment.
								// compute only till this point
								stepTime = 0f;
								// nothing moves this step, so a later collision stored earlier is dropped
								collisionPair[0] = null;
								collisionPair[1] = null;
								resolveBallCollision(mover, b);
								continue;
							}
							// Radius 1.1 makes the solver find the times when the centres are 2.2
							// apart.
							double [] ct = solveCollisionTimes(a_pos, a_vel, balDest, b.getVelo(), Ball.RADIUS);
							 
							for (double t : ct) {
								if (t < stepTime && ! Double.isNaN(t)) {
									// A negative root means the balls already overlap; it is
									// clamped to 0 and resolved at once.
									stepTime = (float)(t > 0 ? t : 0);
									if (stepTime <= 0) {
										collisionPair[0] = null;
										collisionPair[1] = null;
										resolveBallCollision(mover, b);
									}
									else {
										collisionPair[0] = mover;
										collisionPair[1] = b;
									}
								}
							}
							
						}	
						
				
						/** This section sets up a method by which to solve for segments colliding with a ball.**/
						
						// modify vector so that it is long enough for cases where one of a ball's edge points hits a wall.
						Vect a_velo = a_vel.clone();
						// Works on a unit-direction copy, so the reach below adds one radius ahead
						// of the ball without changing its velocity.
						a_velo.normalize();
						
						// create quadrangle X-Y distance by which the ball can travel
						float aStepx = 	+ Ball.RADIUS * Math.abs(a_velo.getX()) + 
										Math.abs(a_vel.x) * 0.033343334f;
						
						float aStepy = 	+ Math.abs(a_vel.y) * 0.033343334f +
										Ball.RADIUS * Math.abs(a_velo.getY()) ;
						
						float aStep = aStepx*aStepx + aStepy*aStepy;
														
						
						for (Segment c : cushions) {
													
							// The normal points into the play area; a zero or positive dot means
							// the ball runs parallel to this cushion or leaves it.
							if (Vect.dotProduct(a_vel, c.normal) >= 0)	{	// Moving away from cushion
								continue;
							}							
							
							Vect e = c.start;
							Vect f = c.end;
							
							// squared distance of the ball to the segment
							float expDistance;	// Expected distance
							
				        	float consQ = (a_pos.x - e.x) * (f.x - e.x) + (a_pos.y - e.y) * (f.y - e.y);
				        	float consD = (f.x - e.x) * (f.x - e.x) + (f.y - e.y) * (f.y - e.y);
				        	// Projection parameter of the centre on start→end; below 0 or above 1
				        	// the nearest point is an end point.
				        	float consX = consQ / consD;	// x-value along vector to project onto.
				        	
				        	if (consX < 0)
				        		expDistance = (a_pos.x - e.x) * (a_pos.x - e.x) + (a_pos.y - e.y) * (a_pos.y - e.y);
				        	else if (consX > 1)
				        		expDistance = (a_pos.x - f.x) * (a_pos.x - f.x) + (a_pos.y - f.y) * (a_pos.y - f.y);
				        	else {
				        		// Ball projects onto the segment.
				        		expDistance = (a_pos.x - (e.x + consX*(f.x - e.x))) * (a_pos.x - (e.x + consX*(f.x - e.x))) + 
				        		  			  (a_pos.y - (e.y + consX*(f.y - e.y))) * (a_pos.y - (e.y + consX*(f.y - e.y))) ;
				        	}
					        
					        // Check if distance is lower than possible by current delta-x, delta-y				        
				        
					        if (expDistance > aStep)
					        	continue;	// definitely not going to hit this line now.
					        
					        // Now we have a rough estimate of whether the line can cause a collision.
					        // Solve for the time at which the ball is at radius distance from the cushion line.
					        
					        Vect n = c.normal;
					        
					        // Time at which the centre is 1.1 in front of the cushion line; the
					        // denominator is negative because cushions not being approached were
					        // skipped above.
					        float m = ((n.x * c.start.x) + (n.y * c.start.y) - (n.y * a_pos.y) - (n.x * a_pos.x) + Ball.RADIUS)/(n.x*a_vel.x + n.y*a_vel.y);
					        
					        // The -0.0001 margin still catches a ball that rounding has put just
					        // past touching.
					        if ( m >= -0.0001f && m <= 0.033343334f && m < stepTime) {
						        Segment aLine = new Segment(a_pos, a_vel);	// moving the ball
						        
						        Vect xsect;
						        
						        // Cramer's rule on the two lines; zero means they are parallel and
						        // no intersection is taken.
						        float commonDivisor = c.lineA * aLine.lineB - aLine.lineA * c.lineB; 
								if (commonDivisor == 0)		        
							    {
							   			xsect = null;
						        }
						        else {						        	
									float xX = (aLine.lineB * c.lineC - c.lineB * aLine.lineC) / commonDivisor;
									float xY = (aLine.lineC * c.lineA - c.lineC * aLine.lineA) / commonDivisor;
								   	xsect = new Vect(xX,xY);
						        }
						        // Hit point is on current vector, back from end of vector
						       	if (xsect != null && c.distanceFrom(a_pos.add(a_vel.mul(m))) <= 1.1001f) {
						        	// The hit point must also lie within reach of the finite
						        	// segment; otherwise the end point test below decides.
						        	stepTime = m < 0 ? 0 : m;
					        		collisionPair[0]   = mover;
					        		collisionPair[1] = c;
					        		if (stepTime <= 0) {
					        			// An immediate contact stops the scan of all balls, so
					        			// this cushion is resolved before anything moves.
					        			break processingEntity;
					        		}
					        		// A line hit on this cushion skips its end point test.
					        		continue;
						        }
					        }

				        	// No hit on the line itself: test the nearer end point of the segment.
				        	float segmentX = c.start.x - a_pos.x;
				        	float segmentY = c.start.y - a_pos.y;
				        	float segmentEndX = c.end.x - a_pos.x;
				        	float segmentEndY = c.end.y - a_pos.y;
				        	float startDist = segmentX * segmentX + segmentY * segmentY;
				        	float endDist = segmentEndX * segmentEndX + segmentEndY * segmentEndY;
				        	
				        	if (startDist <= aStep || endDist <= aStep) {
				        		// Only the nearer end point is tested, as a point of radius 0, so
				        		// contact means the centre is 1.1 away.
				        		Vect pointToTest = (startDist > endDist) ? c.end : c.start;
				        		
				        		if (pointToTest.givenMovingTowardsThis(a_pos, a_vel)) {
					        		double [] ev = solveCollisionTimes(a_pos, a_vel, pointToTest, Vect.VECT_ZERO, 0);
					        		if (!Double.isNaN(ev[0]) || !Double.isNaN(ev[1])) {
					        			float pm = (float)ev[0];
					        			// Takes the root with the smaller magnitude, or the second
					        			// root when the first is NaN.
					        			if (Double.isNaN(ev[0]) || Math.abs(ev[1]) < Math.abs(ev[0]))
					        				pm = (float)ev[1];
					        			
					        			// A negative time means the ball is already within reach,
					        			// so contact is treated as now.
					        			if (!(pm > 0))
					        				pm = 0;
					        			if (pm <= 0.033343334f)
					        				if (pm < stepTime) {
							        			stepTime = pm;
							        			collisionPair[0]   = mover;
								        		collisionPair[1] = pointToTest;
								        		if (stepTime <= 0) {
								        			break processingEntity;	
								        		}
					        				}
					        		}
				        		}
				        	}
						}				
					}
				}
			}
			
			if (stepTime > 0) {
				// Advance all moving balls by stepTime, up to the first collision.
				
				for (Ball b : balls) {
					// Balls animating into a pocket are not moved by the physics step.
					if (!b.moving || b.isPocketAnimation || b.isPocketed()) 
						continue;
					
					b.moveBall(b.getVelo().mul(stepTime));
				}
			}
			
			// collisionPair holds the collision that set the smallest stepTime, so every ball was
			// advanced exactly to it.
			if (collisionPair[0] != null && collisionPair[1] != null) {
				Ball mover = (Ball)collisionPair[0];
				if (collisionPair[1] instanceof Ball)
					resolveBallCollision(mover, (Ball)collisionPair[1]);
				if (collisionPair[1] instanceof Segment) {
					Segment cushion = (Segment)collisionPair[1];
					mover.collideWith(cushion);
					if (mover.bt == Ball.BallType.WHITE && mover.getSpin().x != 0) {
						// A white ball might collide with a cushion and change it's Spin.
						// Adjust white velo to one side or other in collision.
						float deg_change = mover.getVelo().getAngleTo(cushion.vector);
						String degl = "X-Spin: degr from line " + deg_change;
						
						// Above 90 the angle was measured against the reversed cushion direction,
						// so it is measured again against the flipped vector.
						if (Math.abs(deg_change) > 90) {
							// measured from the wrong side, invert
							deg_change = mover.getVelo().getAngleTo(cushion.vector.mul(-1)); 
							String degb = "X-Spin: degr corrected to " + deg_change; 
						}
						// The turn is 30 degrees per unit of X spin, so spin 0.5 gives -15. A turn
						// that opposes and exceeds deg_change is cut to 97% of it: deg_change 20
						// with angle_change -30 becomes -19.4.
						float angle_change = -30 * mover.getSpin().x;

						// make sure to return normal case - ball can't go past the 90degr of an angle
						// if velo is bigger in the opposite direction of angle.change.
						
						if (Math.abs(angle_change) > Math.abs(deg_change) &&
							Math.signum(angle_change) != Math.signum(deg_change)) {
							// angle change too big; return normal
							angle_change = Math.abs(deg_change) * Math.signum(angle_change) *  0.97f;
							String accdet = "X-Spin: angle_change corrected to " + angle_change;
						}
						
						
						String degZ1 = "X-Spin: " + deg_change + " change " + angle_change;
						mover.setVelo( mover.getVelo().alterAngle(angle_change));
						// Stops the X spin so the next cushion hit does not deflect the ball
						// again.
						mover.stopXSpin(); // reduce X spin so that we don't chain this over and over				
					}
				}
				if (collisionPair[1] instanceof Vect) {
					mover.collideWith((Vect)collisionPair[1]);
				}
				
				if (mover.bt == Ball.BallType.WHITE) {
					// Apply associated white-ball-specific physics here.
					// Reduce z spin when a collision occurs.
					mover.reduceSpin();
				}
			}
			
			// No time passed, so friction, pocket checks and the sleep are skipped and the next
			// iteration runs at once.
			if (stepTime <= 0)
				continue; // don't run the rest of the physics checks if stepTime == 0
			
			// Calculate drag (friction) for ALL physics entities
			// --------------------------------------------------
			// 
			
			// Check for ball dropping into pockets...
			
			boolean end = true;
			// end stays true only when no ball is moving on the table and none is still animating
			// into a pocket.
			for (Ball b : balls) {
				
				if (!b.moving || b.isPocketed()) {
					// a ball still animating into its pocket keeps the world running
					if (b.isPocketAnimation)
						end = false;
					continue;
				}
				end = false;
				
				Vect ballPos = b.getMidPos();
				
				for (Vect pock : pockets) {
					// If ball is near a pockets, just drop it there
					if (pock.distanceTo(ballPos) < 1.5f) {
						// dropped in!						
						listener.onBallPocketed(b);
						b.setPocketed(true);
						String pdbg1 = "Game: " + b.bt + " pocketed";
						new PocketAnimator (b, pock);
					}	
				}				
				// Apply Motion chain
				// Apply tangential spin to motion.
				
				if (b.bt == Ball.BallType.WHITE && b.getSpin().y != 0) {
					// Ball has top/down spin and should alter direction of velocity
					// by the top/down spin coordinate.
					// reduce spin by kinetic friction
					float velo_deg_change = b.getSpin().y * (1-0.55f*stepTime);
					if (Math.abs(velo_deg_change) >= 0.01f)
						b.setYSpin(velo_deg_change);
					else 
						b.setYSpin(0);
					// Positive spin pushes against the initial shot direction and negative spin
					// along it, by half the spin times stepTime.
					b.addVelo(initialCueVelo.mul(-1*velo_deg_change*stepTime*0.5f));
				}
				
				// Has the ball left the table area?
				if (ballPos.x <= 0 || ballPos.x >= 34.3f || ballPos.y <= 0 || ballPos.y >= 61.4f) {
					// Ball is off the table, drop it
					b.setZeroVelo();
					// Centres outside 0..34.3 by 0..61.4 are stopped and reported as pocketed too.
					listener.onBallPocketed(b);
					b.setPocketed(true);
				}

				// The argument is 8.9 × stepTime, about 0.297 for a full 1/30 s step.
				b.decrVelo( Ball.DECELERATE * stepTime);
				
			}
			
			// The loop exits after this step's sleep; all velocities are then zeroed and
			// onWorldFinished is called.
			if (end) {
				// Ball is IMMOBILITY.
				stopRequested = true; // break out of outer loop
			}
			
			// Done calculating this 'step', take some time out for chilling.
			long t1 = System.currentTimeMillis();
			
			tcalc += t1 - t0;
			
			// Sleeps the rest of the simulated time so motion runs at real speed. At 1/30 s with 5
			// ms of calculation it sleeps 28 ms, and never less than 1 ms.
			t1 = (long)(stepTime * 1000) - (t1-t0);
			t1 = t1 < 1 ? 1 : t1;	// wait at least 1 ms
			
			try {
				Thread.sleep(t1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// True once every 150 frames, when frameCount+1 is a multiple of 150.
			if (frameCount / 150  < (frameCount+1)/150) {
				String avgCalc = "WorldThread: avg calc time " + (double)(tcalc)/(double)(frameCount);
			}

		
		}
		
		for (Ball b : balls) {
			b.setZeroVelo();
		}
		
		listener.onWorldFinished();
	}
			
	/**
	 * Only mover.collideWith is called. Every ball contact is reported, and the first one touching the
	 * cue ball is also reported as the first hit, with the other ball.
	 */
	private void resolveBallCollision(Ball mover, Ball other) {
		mover.collideWith(other);
		listener.onBallCollision();
		// check for firsthit condition
		if (firstHitPending) {
			if (mover == cueBall || other == cueBall) {
				// First hit!
				listener.onFirstHit( (mover == cueBall)?other:mover);
				// turn off first-hit checking
				firstHitPending = false; 
			}
		}
			
	}
	

	/**
	 * Solves for the times at which a's center comes within collision distance
	 * (1.1 + collision_radius) of b's center, both moving with their velocities.
	 * 
	 * @return the two roots of the quadratic; NaN if there is none.
	 */
	private static double [] solveCollisionTimes(Vect a_pos, Vect a_dx, Vect b_pos, Vect b_dx, float collision_radius) {	
		// a = |va−vb|², b = (pb−pa)·(va−vb), c = |pa−pb|² − (1.1 + r)².
		double a = a_dx.x*a_dx.x + a_dx.y*a_dx.y - 
				  2*a_dx.x*b_dx.x + b_dx.x*b_dx.x - 
				  2*a_dx.y*b_dx.y + b_dx.y*b_dx.y;
		double b = -a_pos.x*a_dx.x - a_pos.y*a_dx.y + a_dx.x*b_pos.x + 
				  a_dx.y*b_pos.y + a_pos.x*b_dx.x - b_pos.x*b_dx.x + 
				  a_pos.y*b_dx.y - b_pos.y*b_dx.y;
		double c = a_pos.x*a_pos.x + a_pos.y*a_pos.y - 1.21f - 
				  2*a_pos.x*b_pos.x + b_pos.x*b_pos.x - 
				  2*a_pos.y*b_pos.y + b_pos.y*b_pos.y  
				  - 2.2f*collision_radius - collision_radius*collision_radius;
		
		double [] pm = new double[2];
		// A negative discriminant means the paths never get that close; sqrt then yields NaN,
		// which callers skip.
		double radical = Math.sqrt(-2*b * (-2*b) - c * (4*a));
		pm[0] = 0.5*(2*b - radical)/a;
		pm[1] = 0.5*(radical + b*2)/a;
		
		return pm;
	}
	
	/**
	 * The loop checks this flag at the top of each iteration, also while paused; on exit it zeroes
	 * velocities and calls onWorldFinished.
	 */
	public final void requestStop() {
		this.stopRequested = true;
		
	}

	

}
