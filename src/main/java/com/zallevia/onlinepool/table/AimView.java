/*
 * Turns touch gestures on a GL surface into cue-ball placement and aim changes for a pool table,
 * and passes display state to a TableRenderer. Each touch is mapped into portrait table pixels,
 * then handled by table status: in BREAK or FOUL it moves the cue ball, and in AIM it sets or
 * rotates the aim vector. setGame has to run before touches are enabled, since handleTouch reads
 * game and table. In MP games, placement and aim go out through the online client.
 */
package com.zallevia.onlinepool.table;

import android.view.MotionEvent;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.game.Table;
import com.zallevia.lib.Vect;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.mpclient.GameType;
import com.zallevia.onlinepool.gameview.GameAct;
import com.zallevia.onlinepool.gameview.ReadyListener;
import com.zallevia.onlinepool.gameview.TableControl;
import com.zallevia.helpers.MathUtil;
import com.zallevia.opengl.GLRendererSurfaceView;
import com.zallevia.opengl.TouchHandler;

public final class AimView extends GLRendererSurfaceView implements TableControl, TouchHandler {
	/**
	 * Handles user interaction (gestures) and rendering
	 *
	 */
	private boolean fineAim = false, touchEnabled = false, landscape;
	private final float scale, shortSide, longSide;
	private float aimSensitivity = .5f, prevX, prevY, downX, downY;

	private Table table;
	private Game game;
	private Vect aimVect = new Vect(0,-1);
	private long lastSendTime = 0, downTime = 0;
	
	private TableRenderer renderer;
	private OnlineGameClient sender;

	public AimView(GameAct ctx, OnlineGameClient sender, ReadyListener mainView, int width, boolean landscape) {
		super(ctx);
		// width and height of the table image in pixels
		this.sender = sender;
		this.landscape = landscape;
		
		// Scale is pixels per table unit, with the table 34.3 by 61.4 units; a width of 343 gives
		// scale 10, shortSide 343 and longSide 614.
		scale = width/34.3f;
		shortSide = 34.3f*scale;
		longSide = 61.4f*scale;
		renderer = new TableRenderer(ctx, this, mainView, landscape);
	
		setRenderer(renderer);
		setAim(aimVect);
		setTouchHandler(this);
	}
	
	
	
	
	@Override protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Landscape swaps the sides, so the long side runs horizontally.
		setMeasuredDimension((int) (landscape ? longSide : shortSide), (int) (landscape ? shortSide : longSide));
	}

	@Override public boolean handleTouch(MotionEvent event) {
		if(touchEnabled) {
			// In landscape the touch is rotated back into portrait coordinates, so all the logic
			// below works in one orientation.
			float x = (landscape) ? shortSide - event.getY() : event.getX();
			float y = (landscape) ? event.getX() : event.getY(); 
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				prevX = x;
				prevY = y;
				downX = x;
				downY = y;
				downTime = System.currentTimeMillis();
			}
			switch (table.status) {
			case BREAK:
			case FOUL:
				// A quick tap is a release within 400 ms of the press that moved less than 15
				// pixels; for example, a press at (100,100) released at (108,106) after 200 ms
				// moved 10 pixels and counts.
				boolean isQuickTap = (event.getAction() == MotionEvent.ACTION_UP &&
						downTime+400>System.currentTimeMillis() &&
						(float) Math.sqrt( (x-downX)*(x-downX) + (y-downY)*(y-downY) ) < 15 );
				// Place white
				Vect pos;
				if (isQuickTap) {
					// A tap puts the cue ball at the touched point in table units, while a drag
					// shifts it by the movement since the previous event.
					pos = new Vect ( (float) MathUtil.roundTo3Places(x/scale), (float) MathUtil.roundTo3Places(y/scale));
				} else {
					float deltaX = x-prevX;
					float deltaY = y-prevY;
					pos = game.getTable().cueBall.getMidPos().add(new Vect(deltaX/scale, deltaY/scale) );
				}
				// The position is only sent when placeWhite accepts it.
				if ( game.placeWhite(pos) ) {
					if (game.gameType == GameType.MP) {
						//send white pos
						long now = System.currentTimeMillis();
						// While placing, the cue ball position goes out at most once every 1300
						// ms; the release always sends it.
						if (now > lastSendTime + 1300 || event.getAction() == MotionEvent.ACTION_UP) {
							sender.sendPower(table.cueBall.getMidPos());
							lastSendTime = now;
						}
					}
				}

				break;
			case AIM:
				Vect mid = table.cueBall.getMidPos();
				boolean quickTap = (event.getAction() == MotionEvent.ACTION_UP &&
						downTime+400>System.currentTimeMillis() &&
						(float) Math.sqrt( (x-downX)*(x-downX) + (y-downY)*(y-downY) ) < 15 );
				
				if ( quickTap) {
					// A tap aims from the cue ball centre, converted to pixels, toward the touch.
					aimVect = new Vect(x - mid.x*scale, y - mid.y*scale);
					aimVect.normalize();
				} else if (!fineAim) {
					// This runs from 5 at sensitivity 0 to 37 at sensitivity 1.
					float rotRange = (5 + aimSensitivity*32 ); // wide spread at high sensitivity.
					boolean right = false, left = false;

					// The sign flips by quadrant, so a drag in either direction around the ball
					// turns the aim the same way on every side.
					if (y/scale > mid.y)
						right = true; // right
					if (x/scale < mid.x)
						left = true; // left


					float dx = 0, dy = 0;
					if (right)
						dx = (prevX - x);
					else
						dx = (x - prevX);
					if (left)
						dy = (prevY - y);
					else
						dy = (y - prevY);

					// Dividing by the side lengths means a drag across the full table width counts
					// as 1.
					dx /= shortSide;
					dy /= longSide;
					float rot = dx+dy;
					rot *= rotRange;
					if (rot != 0) {
						// With sensitivity .5, rotRange is 21, and a 34.3 pixel drag at scale 10
						// gives dx .1 and rot 2.1, which becomes about 3.04; small drags stay fine
						// while long ones speed up.
						float sign = Math.abs(rot)/rot;
						rot = (float) Math.pow(Math.abs(rot), 1.5) * sign; // accelerate
					}
					aimVect.setAngle(rot+aimVect.getAngle());
				}
				else {
					// fine-movements
					aimVect = new Vect(x - mid.x*scale, y - mid.y*scale);
				}
				setAim(aimVect);

				if (game.gameType == GameType.MP) {
					// Aim is sent only on release, not during the drag.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// send aim vect
						sender.send("g:aim:"+aimVect.x+":"+aimVect.y);
					}
				}
				break;

			default:
				break;
			}
			// Updating prev after every event makes each drag delta relative to the last event.
			prevX = x;
			prevY = y;
		} 
		// Events are consumed even when touch is disabled.
		return true;
	}

	/**
	 * Sets the aim sensitivity, which scales how fast a drag rotates the aim.
	 * @param sensitivity the sensitivity
	 */
	@Override
	public void setAimSensitivity(float sensitivity) {
		aimSensitivity = sensitivity;
	}
	
	@Override
	public void setDirectAim(boolean directAim) {
		fineAim = directAim;
	}
	
	@Override
	public void pauseRedraw() {
	}
	
	@Override
	public void setShowCue(boolean b) {
		renderer.setShowCueStick(b);
	}

	@Override
	public void setShowGuide(boolean b) {
		renderer.setShowAimLine(b);
	}


	@Override
	public void pauseView() {
		onPause();
	}

	@Override
	public void resumeView() {
		onResume();
	}




	@Override
	public void setTouchEnabled(boolean b) {
		touchEnabled = b;
	}




	@Override
	public void onBallsMoved(Ball[] balls) {
		renderer.setBalls(balls);
	}




	@Override
	public void setGame(Game g) {
		this.game = g;
		// handleTouch uses this cached table for status and cue ball position.
		this.table = game.getTable();
	}




	@Override
	public void setAim(Vect v) {
		renderer.setCueAngle(v.getAngle());
		aimVect = v.clone();
	}




	@Override
	public Vect getAim() {
		return aimVect;
	}




	@Override
	public void setShotPower(float f) {
		renderer.setCueOffset(f);
	}




	@Override
	public void rotateAim(float f) {
		aimVect = aimVect.alterAngle(f);
		setAim(aimVect);
	}




	@Override
	public void setInteractive(boolean b) {
		renderer.setShowArrows(b);
	}

}
