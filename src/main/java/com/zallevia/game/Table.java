/*
 * Models a pool table: the ball set, cushion segments, pocket centres and rail outlines used to
 * check cue ball placement. shoot gives the cue ball velocity and spin, clears per-shot state,
 * switches to MOTION and starts a WorldThread over the unpocketed balls. That thread reports back
 * through the WorldListener callbacks for pockets, first contact and completion. onWorldFinished
 * then applies the rules for eight-ball, nine-ball or MAKE15, adjusts scores, chooses the next
 * player or a winner and sets the next status. Listeners hear of each status change and each
 * pocketed ball. pocketedBalls and firstContactBall carry the state of one shot from shoot to that
 * evaluation.
 */
package com.zallevia.game;

import com.zallevia.game.Ball.BallType;
import com.zallevia.game.Game.Team;
import com.zallevia.helpers.Logger;
import com.zallevia.lib.Vect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Table implements WorldListener {
	/**
	 * Six pocket centres in table units, handed to every WorldThread; the playing area spans
	 * roughly x 3.0 to 31.3 and y 3.0 to 58.4.
	 */
	public static final Vect pockets[] = { //
			new Vect(2.7f, 2.7f), // NW
			new Vect(31.599998f, 2.7f), // NE
			new Vect(2.1f, 30.7f), // W
			new Vect(32.2f, 30.7f), // E
			new Vect(2.7f, 58.7f), // SW
			new Vect(31.599998f, 58.7f) }; // SE
	/**
	 * Null until the first shot; only the eight-ball evaluation resets it to null.
	 */
	private WorldThread motionThread = null;
	/**
	 * Copy-on-write, so the loops in setStatus and the callbacks iterate a snapshot even if a
	 * listener is added or removed meanwhile.
	 */
	private CopyOnWriteArrayList<TableListener> listeners = new CopyOnWriteArrayList<TableListener>();
	public TableStatus status = TableStatus.LOADING;
	public Ball[] balls;
	public Ball cueBall;
	public Ball nineBall;
	public Ball eightBall;
	public Vector ballHistory = new Vector();
	public Segment[] cushions;
	/**
	 * Six rail outlines, each an offset plus corners relative to it; placeWhiteBall reads them as
	 * closed polygons.
	 */
	public final BoundingBox[] pocketShape;
	/**
	 * Holds only the balls pocketed during the current shot, because shoot empties it. The
	 * isPocketed flag on each ball persists across shots.
	 */
	public Vector pocketedBalls = new Vector();
	private Player winner = null;
	private Ball firstContactBall = null;
	private Game game;

	public Table(Game game, Ball[] balls) {
		this.game = game;
		setBalls(balls);
		// Eighteen segments grouped by rail; the short diagonal ones form the pocket jaws. The
		// third vector of each long straight segment points toward the table centre.
		cushions = new Segment[] { //
				// left
				new Segment(new Vect(3.0f, 5.65f), new Vect(-1.8f, -1.8f),
						new Vect(1.8f, -1.8f)),
				new Segment(new Vect(3.0f, 5.65f), new Vect(0.0f, 22.6f),
						new Vect(1.0f, 0.0f)),
				new Segment(new Vect(3.0f, 28.25f), new Vect(-1.8f, 0.8f),
						new Vect(0.8f, 1.8f)),
				new Segment(new Vect(3.0f, 55.7f), new Vect(-1.8f, 1.8f),
						new Vect(1.0f, 1.0f)),
				new Segment(new Vect(3.0f, 33.1f), new Vect(0.0f, 22.6f),
						new Vect(1.0f, 0.0f)),
				new Segment(new Vect(3.0f, 33.1f), new Vect(-1.8f, -0.8f),
						new Vect(0.8f, -1.8f)),
				// top
				new Segment(new Vect(5.65f, 3.0f), new Vect(-1.8f, -1.8f),
						new Vect(-1.8f, 1.8f)),
				new Segment(new Vect(5.65f, 3.0f), new Vect(23.0f, 0.0f),
						new Vect(0.0f, 1.0f)),
				new Segment(new Vect(28.65f, 3.0f), new Vect(1.8f, -1.8f),
						new Vect(1.8f, 1.8f)),
				// bottom
				new Segment(new Vect(5.65f, 58.4f), new Vect(-1.8f, 1.8f),
						new Vect(-1.8f, -1.8f)),
				new Segment(new Vect(5.65f, 58.4f), new Vect(23.0f, 0.0f),
						new Vect(0.0f, -1.0f)),
				new Segment(new Vect(28.65f, 58.4f), new Vect(1.8f, 1.8f),
						new Vect(1.8f, -1.8f)),
				// right
				new Segment(new Vect(31.3f, 5.65f), new Vect(1.8f, -1.8f),
						new Vect(-1.8f, -1.8f)),
				new Segment(new Vect(31.3f, 5.65f), new Vect(0.0f, 22.6f),
						new Vect(-1.0f, 0.0f)),
				new Segment(new Vect(31.3f, 28.25f), new Vect(1.8f, 0.8f),
						new Vect(-0.8f, 1.8f)),
				new Segment(new Vect(31.3f, 33.1f), new Vect(1.8f, -0.8f),
						new Vect(-0.8f, -1.8f)),
				new Segment(new Vect(31.3f, 33.1f), new Vect(0.0f, 22.6f),
						new Vect(-1.0f, 0.0f)),
				new Segment(new Vect(31.3f, 55.7f), new Vect(1.8f, 1.8f),
						new Vect(-1.8f, 1.8f)) };
		// rail outlines, corners relative to the offset
		pocketShape = new BoundingBox[] {
				new BoundingBox(new Vect(0.6f, 3.05f), new Vect[] {
						new Vect(0, 0),
						new Vect(1.5f, 1.2f),
						new Vect(2.4f, 2.6f),
						new Vect(2.4f, 25.2f),
						new Vect(1.5f, 25.9f),
						new Vect(0, 26.5f),
						}),
				new BoundingBox(new Vect(0.6f, 31.8f), new Vect[] {
						new Vect(0, 0),
						new Vect(1.5f, 0.6f),
						new Vect(2.4f, 1.3f),
						new Vect(2.4f, 23.9f),
						new Vect(1.5f, 25.3f),
						new Vect(0.0f, 26.5f),
						}),
				new BoundingBox(new Vect(31.3f, 3.05f), new Vect[] {
						new Vect(2.4f, 0.0f),
						new Vect(0.9f, 1.2f),
						new Vect(0.0f, 2.6f),
						new Vect(0.0f, 25.2f),
						new Vect(0.9f, 25.9f),
						new Vect(2.4f, 26.5f)
						}),
				new BoundingBox(new Vect(31.3f, 31.8f), new Vect[] {
						new Vect(2.4f, 0.0f),
						new Vect(0.9f, 0.6f),
						new Vect(0.0f, 1.3f),
						new Vect(0.0f, 23.9f),
						new Vect(0.9f, 25.3f),
						new Vect(2.4f, 26.5f)
						}),
				new BoundingBox(new Vect(3.05f, 0.6f), new Vect[] {
						new Vect(0.0f, 0.0f),
						new Vect(1.2f, 1.5f), new Vect(2.6f, 2.4f),
						new Vect(25.6f, 2.4f),
						new Vect(27.0f, 1.5f),
						new Vect(28.2f, 0.0f)
						}),
				new BoundingBox(new Vect(3.05f, 58.4f), new Vect[] {
						new Vect(0.0f, 2.4f),
						new Vect(1.2f, 0.9f),
						new Vect(2.6f, 0.0f),
						new Vect(25.6f, 0.0f),
						new Vect(27.0f, 0.9f),
						new Vect(28.2f, 2.4f)
						}),
		};
	}

	/**
	 * Finds the cue, eight and nine ball by type. If several balls share a type the last one wins,
	 * and a type absent from the array leaves its field null.
	 */
	private void setBalls(Ball balls[]) {
		for (Ball b : balls) {
			switch (b.bt) {
			case WHITE:
				cueBall = b;
				break;
			case B8:
				eightBall = b;
				break;
			case B9:
				nineBall = b;
				break;
			default:
				break;
			}
		}
		this.balls = balls;
	}

	// takes position, pocketed state and velocity from the given balls and
	// sets it to the balls of this table.
	public final void syncBalls(Ball[] otherBalls) {
		// A null array is ignored. Balls are matched by index, so otherBalls must be in the same
		// order as balls and no longer.
		if (otherBalls != null) {
			for (int i = 0; i < otherBalls.length; i++) {
				Ball source = otherBalls[i];
				Ball target = balls[i];
				target.setMidPos(source.getMidPos());
				target.setPocketed(source.isPocketed());
				target.setVelo(source.getVelo());
			}
		}
	}

	/**
	 * Adding the same listener twice has no effect.
	 */
	public final void addListener(TableListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public final void removeListener(TableListener l) {
		listeners.remove(l);
	}

	public final void stopMotion() {
		if (motionThread != null)
			motionThread.requestStop();
	}

	/**
	 * Notifies listeners synchronously on the caller's thread, passing both the new and the old
	 * status.
	 */
	public final void setStatus(TableStatus status) {
		TableStatus old_status = this.status;
		this.status = status;
		String msg = "Table: status " + this.status;
		for (TableListener l : listeners) {
			l.onStatusChanged(status, old_status);
		}
	}

	public final void shoot(Vect dir, float speed, Vect spin) {
		// Normalises the caller's vector in place. speed then scales it to a velocity of length
		// 85*speed; for example, 0.5 gives 42.5.
		dir.normalize();
		dir = dir.mul(85f * speed);
		cueBall.setInitalVelo(dir);
		cueBall.setSpin(spin);
		String msg = "Table: next move " + (int) (speed * 100) + "% speed, velo "
				+ dir.x + " " + dir.y + " impulse " + dir.length() + " spin "
				+ spin.x + " " + spin.y;
		// Per-shot state is cleared and MOTION is announced before the thread starts, so events
		// from the new shot are not mixed with the last one.
		pocketedBalls.removeAllElements();
		firstContactBall = null;
		setStatus(TableStatus.MOTION);
		game.setReady(false);
		startMotion();
	}

	/**
	 * Takes a snapshot of the balls not yet pocketed and replaces any earlier thread reference.
	 */
	public final void startMotion() {
		motionThread = new WorldThread(this, cueBall,
				getBallsOnTable(), cushions, pockets);
		motionThread.start();
	}

	// returns true if place is legal (no overlapping balls or rails)
	public final boolean placeWhiteBall(Vect pos) {
		// BREAK limits the centre to the band between y 47.5 and the bottom rail at 58.4, while
		// FOUL allows the whole bed between the rails. Each bound is tightened by Ball.RADIUS.
		switch (status) {
		case BREAK:
			if (pos.x - Ball.RADIUS < 3.0f
					|| pos.x + Ball.RADIUS > 31.3f
					|| pos.y - Ball.RADIUS < 47.5f
					|| pos.y + Ball.RADIUS > 58.4f)
				return false;
			break;
		case FOUL:
			if (pos.x - Ball.RADIUS < 3.0f
					|| pos.x + Ball.RADIUS > 31.3f
					|| pos.y - Ball.RADIUS < 3.0f
					|| pos.y + Ball.RADIUS > 58.4f)
				return false;
			break;
		default:
			Logger.log("Table: place white, but status is not BREAK/FOUL");
			return false;
		}
		// Rejects any centre closer than 2.31 to another ball; this loops over the whole ball
		// array, whether or not a ball is pocketed.
		for (Ball b : this.balls) {
			if (b != cueBall) {
				if (b.getMidPos().distanceTo(pos) < 2.31f) {
					return false;
				}
			}
		}
		// For each outline, finds the smallest distance from pos to any of its edges. Placement
		// fails if that distance is below Ball.RADIUS for any outline.
		for (BoundingBox outline : pocketShape) {
			// Starting from the last corner includes the closing edge between the last corner and
			// the first.
			Vect prev = outline.corners[outline.corners.length - 1].clone();
			Contact con = new Contact();
			con.distance = 1E06f;
			for (int i = 0; i < outline.corners.length; i++) {
				float distance = Float.MAX_VALUE / 10f;
				Vect cur = outline.corners[i].clone();
				float lX = (cur.x - prev.x);
				float lY = (cur.y - prev.y);
				Vect l = new Vect(lX, lY); // line segment to project
											// to
				float rX = (pos.x - (outline.offset.x + prev.x));
				float rY = (pos.y - (outline.offset.y + prev.y));
				Vect r = new Vect(rX, rY); // point to project
				Vect proj = l.clone();
				proj.normalize();
				// x is the scalar projection of pos onto the edge. Outside the range 0 to |l|, the
				// nearest point is a corner instead. Example: an edge from (0,0) to (0,10) with
				// offset 0 and pos (1,12) gives x = 12 > 10, so the corners are tested and (0,10)
				// is nearest at sqrt(5), about 2.24.
				float x = Vect.dotProduct(proj, r);
				// if intersection point is outside line segment, use closest
				// corner to measure distance and position.
				if (x > l.length() || x < 0) {
					// test both corners, take shortest measured distance
					Vect[] test_corners = new Vect[] { cur, prev };
					for (Vect test_corner : test_corners) {
						rX = ((test_corner.x + outline.offset.x) - pos.x);
						rY = ((test_corner.y + outline.offset.y) - pos.y);
						distance = (float) Math.sqrt(rX * rX + rY * rY);
						if (distance < con.distance) {
							con.distance = distance;
							con.point = new Vect(test_corner.x + outline.offset.x,
									test_corner.y + outline.offset.y);
							con.index = 1;
						}
					}
				} else {
					Vect along = l.clone();
					along.normalize();
					Vect proj2 = along.mul(x);
					rX = ((outline.offset.x + prev.x + proj2.x) - pos.x);
					rY = ((outline.offset.y + prev.y + proj2.y) - pos.y);
					distance = (float) Math.sqrt(rX * rX + rY * rY);
					if (distance < con.distance) {
						con.distance = distance;
						con.point = new Vect(proj2.x + outline.offset.x + prev.x,
								proj2.y + outline.offset.y + prev.y);
						con.index = 2;
					}
				}
				prev = cur;
			}
			if (con.distance < Ball.RADIUS)
				return false;
		}
		// The cue ball moves only after every check has passed.
		cueBall.setMidPos(pos);
		String msg = "Table: place white " + pos.x + " " + pos.y + " success";
		return true;
	}

	/**
	 * Builds a new array on each call from balls whose pocketed flag is false.
	 */
	public final Ball[] getBallsOnTable() {
		ArrayList result = new ArrayList();
		for (Ball b : this.balls) {
			if (!b.isPocketed())
				result.add(b);
		}
		return (Ball[]) result.toArray(new Ball[result.size()]);
	}

	private Ball[] getPocketedBalls() {
		ArrayList result = new ArrayList();
		for (Ball b : this.balls) {
			if (b.isPocketed())
				result.add(b);
		}
		return (Ball[]) result.toArray(new Ball[result.size()]);
	}

	public final Player getWinner() {
		return winner;
	}

	@Override
	public final void onBallPocketed(Ball ball) {
		// A ball is recorded only once per shot, even if this is reported again.
		ball.setPocketed(true);
		if (!pocketedBalls.contains(ball))
			pocketedBalls.add(ball);
		for (TableListener l : listeners) {
			l.onBallChanged(ball);
		}
	}

	@Override
	public final void onBallCollision() {
		for (TableListener l : listeners) {
			l.onTableReset();
		}
	}

	/**
	 * shoot resets this to null, so null at evaluation means no ball was hit; both eight-ball and
	 * nine-ball treat that as a foul.
	 */
	@Override
	public final void onFirstHit(Ball ball) {
		firstContactBall = ball;
		String msg = "Table: first contact " + ball.bt;
	}

	// evaluates the finished shot according to the game type.
	@Override
	public final void onWorldFinished() {
		switch (game.billardType) {
		case BALL8: {
			motionThread = null;
			Player curPlayer = game.getCurrPlayer();
			Vector ballsOnTable = new ArrayVector(balls);
			ballsOnTable.removeAll(new ArrayVector(getPocketedBalls()));
			ballsOnTable.remove(cueBall);
			// Collects the balls on the table when the shot started: those still unpocketed plus
			// those pocketed this shot, minus the cue ball. A group finished only during this shot
			// therefore does not yet count as cleared.
			Vector allBallsOnTableExceptCue = new ArrayVector(balls);
			allBallsOnTableExceptCue.removeAll(new ArrayVector(getPocketedBalls()));
			allBallsOnTableExceptCue.addAll(pocketedBalls);
			allBallsOnTableExceptCue.remove(cueBall);
			Player otherPlayer = game.getOpponent();
			Player winner = null;
			int foul = 0;
			boolean all_cleared = isTeamCleared(curPlayer.mTeam,
					(Ball[]) allBallsOnTableExceptCue
							.toArray(new Ball[allBallsOnTableExceptCue.size()]));
			// With no team assigned, any first contact is legal. Once teams are set, the shooter
			// must first hit an own-group ball, or the eight ball once the group was cleared
			// before the shot.
			if (firstContactBall != null) {
				if (curPlayer.mTeam != null) {
					Team first_contact_team = firstContactBall.bt
							.getBallTeam();
					if (!all_cleared && curPlayer.mTeam != first_contact_team
							|| all_cleared && firstContactBall != eightBall) {
						foul = 1;
						String msg = "Table: FOULD player ("
								+ curPlayer.mPlayerId
								+ ") first not hit own object ball";
					} else {
						foul = 0;
					}
				} else {
					foul = 0;
				}
			} else {
				foul = 1;
				String msg = "Table: FOUL player (" + curPlayer.mPlayerId
						+ ") did not hit a ball";
			}
			// A pocketed cue ball is a foul and returns to the table centre, midway between the
			// rails at 3.0 and 31.3 and level with the side pockets.
			if (cueBall.isPocketed()) {
				cueBall.setPocketed(false);
				pocketedBalls.remove(cueBall);
				cueBall.setMidPos(new Vect(17.15f, 30.7f));
				foul = 1;
			}

			TableStatus next_status = null;
			if (foul != 0) {
				next_status = TableStatus.FOUL;
				curPlayer.addScore(-15);
			}
			// Pocketing the eight ends the game. It counts as cleared when total strikes are at
			// most 1, but any foul gives the win to the opponent.
			if (eightBall.isPocketed()) {
				next_status = TableStatus.ENDED;
				if (game.getTotalStrikes() <= 1)
					all_cleared = true;
				if (all_cleared) {
					curPlayer.addScore(90);
					winner = curPlayer;
				} else {
					winner = otherPlayer;
				}
				if (foul != 0)
					winner = otherPlayer;
			}
			// The turn passes to the opponent unless the shot was legal, the game goes on and at
			// least one ball dropped.
			Player nextPlayer = otherPlayer;
			if (foul == 0 && next_status != TableStatus.ENDED) {
				if (!pocketedBalls.isEmpty()) {
					nextPlayer = game.getCurrPlayer();
					Team first_pocketed_ball_team = ((Ball) pocketedBalls
							.firstElement()).bt.getBallTeam();
					// The first pocketed ball decides the groups: the shooter takes its team and
					// the opponent takes the other. The shooter keeps the turn in this case.
					if (nextPlayer.mTeam == null) {
						nextPlayer.mTeam = first_pocketed_ball_team;
						game.getOpponentOf(nextPlayer).mTeam = first_pocketed_ball_team == Team.FULL ? Team.HALF
								: Team.FULL;
						String msg = "Game: player " + nextPlayer.mPlayerId
								+ " team " + first_pocketed_ball_team;
					} else {
						// With groups already set, any pocketed ball outside the shooter's group
						// hands the turn over.
						boolean different = false;
						for (Ball ball : (Vector<Ball>) pocketedBalls) {
							if (ball.bt.getBallTeam() != nextPlayer.mTeam) {
								different = true;
							}
						}
						if (different) {
							nextPlayer = otherPlayer;
						} else {
							nextPlayer = game.getCurrPlayer();
						}
					}
				}
				next_status = TableStatus.AIM;
			}
			// Once there is a winner, the current player is left unchanged.
			if (winner != null) {
				this.winner = winner;
			} else {
				game.setCurrPlayer(nextPlayer);
			}
			// give points only if ball actually pocketed to player
			ArrayList<Ball> ownBalls = new ArrayList<Ball>();
			for (Ball ball : (Vector<Ball>) pocketedBalls) {
				if (ball.bt.getBallTeam() == curPlayer.mTeam) {
					// Strikes are capped at 10, and the bonus works out to 40 -
					// (int(26^(strikes/10)) - 1). Zero strikes give 40 and five strikes give 40 -
					// (5 - 1) = 36.
					int strikes = curPlayer.mStrikes > 10 ? 10
							: curPlayer.mStrikes;
					float persentage = (strikes / 10f);
					persentage = persentage * 5;
					// the bigger persentage, the smaller the bonus
					int strike_bonus = 40 - ((int) Math.pow(Math.pow(26, 0.2f),
							persentage) - 1);
					curPlayer.addScore(strike_bonus);
					ownBalls.add(ball);
				} else {
					// Each ball from another group costs 10.
					curPlayer.addScore(-10);
				}
			}
			// A multi-ball shot adds 6 per own ball; for example, two own balls at zero strikes
			// give 40 + 40 + 12 = 92.
			if (ownBalls.size() > 1)
				curPlayer.addScore(ownBalls.size() * 6);
			// reduce a positive score
			if (curPlayer.getScore() > 0)
				curPlayer.addScore((int) (curPlayer.getScore() * 0.97f)
						- curPlayer.getScore());
			// Runs after the scores, turn and winner are settled. The decay just above turns a
			// score of 100 into 97 and leaves zero or negative scores alone.
			setStatus(next_status);
			break;
		}
		case BALL9:
			resolveBall9();
			break;
		case MAKE15:
			resolveMake15();
			break;
		default:
			break;
		}
	}

	/**
	 * A null team is never cleared. Null entries are logged and skipped, and an empty array counts
	 * as cleared.
	 */
	public static boolean isTeamCleared(Team team, Ball allBallsOnTable[]) {
		if (team == null)
			return false;
		for (Ball ball : allBallsOnTable) {
			if (ball == null || ball.bt == null) {
				Logger.log("Table: ball or balltype is null!");
				continue;
			}
			if (ball.bt.getBallTeam() == team) {
				return false;
			}
		}
		return true;
	}

	private void resolveBall9() {
		Vector ballsOnTable = new ArrayVector(balls);
		ballsOnTable.removeAll(new ArrayVector(getPocketedBalls()));
		ballsOnTable.remove(cueBall);
		// Balls pocketed this shot are added back so the lowest-numbered ball is judged as it
		// stood before the shot.
		Vector allBallsOnTableExceptCue = new ArrayVector(balls);
		allBallsOnTableExceptCue.removeAll(new ArrayVector(getPocketedBalls()));
		allBallsOnTableExceptCue.addAll(pocketedBalls);
		allBallsOnTableExceptCue.remove(cueBall);
		Player curPlayer = game.getCurrPlayer();
		Player otherPlayer = game.getOpponent();
		Player winner = null;
		int foul = 0;
		TableStatus next_status = TableStatus.AIM;
		if (cueBall.isPocketed()) {
			cueBall.setPocketed(false);
			pocketedBalls.remove(cueBall);
			cueBall.setMidPos(new Vect(17.15f, 30.7f));
			foul = 1;
		}
		if (firstContactBall != null) {
			// It is a foul if any ball that was on the table has a lower number than the first
			// ball hit, so the lowest-numbered ball must be hit first.
			for (Ball b : (Vector<Ball>) allBallsOnTableExceptCue) {
				if (b.bt.num < firstContactBall.bt.num) {
					foul = 1;
					break;
				}
			}
		} else {
			foul = 1;
		}

		// A legal nine wins with +90 points. A nine pocketed on a foul costs 132 points and gives
		// the game to the opponent.
		if (nineBall.isPocketed()) {
			if (foul == 0) {
				curPlayer.addScore(90);
				winner = curPlayer;
			} else {
				curPlayer.addScore(-132);
				winner = otherPlayer;
			}
		}
		if (game.getTotalStrikes() <= 1 && foul == 0
				&& nineBall.isPocketed()) {
			winner = curPlayer;
		}

		// Setting otherPlayer to curPlayer keeps the turn with the shooter through the
		// setCurrPlayer call below, with 29 points for each pocketed ball.
		if (foul == 0 && pocketedBalls.size() > 0) {
			// extra shot, curPlayer still curPlayer
			curPlayer.addScore(pocketedBalls.size() * 29);
			otherPlayer = curPlayer;
		}
		if (foul != 0) {
			next_status = TableStatus.FOUL;
			curPlayer.addScore(-19);
		}

		if (winner == null) {
			game.setCurrPlayer(otherPlayer);
		} else {
			next_status = TableStatus.ENDED;
			this.winner = winner;
		}
		// reduce a positive score
		if (curPlayer.getScore() > 0)
			curPlayer.addScore((int) (curPlayer.getScore() * 0.86f)
					- curPlayer.getScore());
		// The decay above turns a positive 100 into 86.
		setStatus(next_status);
	}

	private void resolveMake15() {
		TableStatus next_status;
		// Counts the object balls left, excluding the cue ball and the eight ball.
		Vector ballsOnTable = new ArrayVector(balls);
		ballsOnTable.removeAll(new ArrayVector(getPocketedBalls()));
		ballsOnTable.remove(cueBall);
		ballsOnTable.remove(eightBall);

		next_status = TableStatus.AIM;

		// Every score change in this mode goes to player1, who shoots every next turn.
		if (cueBall.isPocketed()) {
			game.player1.addScore(-100);
			next_status = TableStatus.FOUL;
			cueBall.setPocketed(false);
			pocketedBalls.remove(cueBall);
			cueBall.setMidPos(new Vect(17.15f, 30.7f));
			cueBall.setPocketed(false);
		}

		// Pocketing the eight with no object balls left gives +90 and the win to player1.
		// Otherwise player1 loses 100 points and player2 is the winner.
		if (eightBall.isPocketed()) {
			String msg = "Table: MAKE15 black pocketed, balls remain: "
					+ ballsOnTable.size();
			if (ballsOnTable.size() <= 0) {
				game.player1.addScore(90);
				winner = game.player1;
			} else {
				game.player1.addScore(-100);
				winner = game.player2;
			}
			next_status = TableStatus.ENDED;
		}
		game.setCurrPlayer(game.player1);
		// points for each pocketed object ball except the eight ball
		for (Ball b : (Vector<Ball>) pocketedBalls) {
			if (b.bt != BallType.B8 && b.bt != BallType.WHITE)
				game.player1.addScore(29);
		}
		// reduce a positive score
		if (game.player1.getScore() > 0)
			game.player1
					.addScore((int) (game.player1.getScore() * 0.91f)
							- game.player1.getScore());
		// The decay above turns a positive 100 into 91.
		setStatus(next_status);
		String msg = "Table: MAKE_15 status " + next_status;
	}

	public enum TableStatus implements Serializable {
		LOADING, AIM, BREAK, FOUL, MOTION, ENDED, CALL_POCKET
	}
}
