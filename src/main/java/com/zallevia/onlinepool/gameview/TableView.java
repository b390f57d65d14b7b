/*
 * Draws a pool table, its balls, the cue and an aim line on a SurfaceView, and turns touches into
 * cue ball placement or aiming. Surface callbacks start a RedrawThread that calls onDraw about 33
 * times a second. The first frame after each surface (re)creation loads and scales every bitmap
 * and calls the ready listener; later frames draw. Table coordinates are multiplied by scale to
 * get pixels, and in landscape the canvas is rotated while touches are mapped back. setAim and
 * rotateAim update the aim and cue angle under aimLock, and the cue is drawn under it.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zallevia.game.Ball;
import com.zallevia.game.Ball.BallType;
import com.zallevia.game.Game;
import com.zallevia.game.Table;
import com.zallevia.helpers.BallResources;
import com.zallevia.helpers.MathUtil;
import com.zallevia.lib.Vect;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.mpclient.GameType;
import com.zallevia.onlinepool.R;

import java.util.HashMap;
import java.util.Map;

public final class TableView extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener, TableControl {

	private final Activity activity;

	private Paint basePaint, ballPaint, blackPaint, aimPaint, guidePaint;

	/**
	 * Set by RedrawThread when its loop ends and polled by stopAndWait on another thread, which is
	 * why it is volatile.
	 */
	volatile boolean redrawFinished = false;

	private Bitmap tableBitmap, cueBitmap, shadowBitmap;

	public float tableWidth, tableLength;
	public float ballRadius;
	private final float scale;
	/**
	 * True until onDraw loads the bitmaps and paints; surfaceDestroyed recycles them and sets it
	 * back. onDraw and surfaceDestroyed both synchronize on it.
	 */
	private Boolean needsInit = true;
	private boolean skipFirstFrame = true, aimDirty = true, landscape = false;

	private RedrawThread redrawThread = null;

	/**
	 * Time of the last cue ball position sent through the listener, used to send at most once per
	 * 1.3 s while dragging.
	 */
	private long lastSendTime = 0;
	/**
	 * cueAngle is the canvas rotation, in degrees, for drawing the cue and is derived from
	 * aimVector in setAim. cueOffset is half the cue bitmap's width, which centers the cue on the
	 * aim line.
	 */
	private float cueAngle = 0.0F, cueOffset = 0.0F;
	/**
	 * Starts pointing toward negative y, up the table in portrait.
	 */
	private Vect aimVector = new Vect(0.0F, -1.0F);
	/** Guards aimVector and cueAngle; aimVector itself is replaced, so it can't be the lock. */
	private final Object aimLock = new Object();
	private Game game;
	private Table table;

	private boolean showGuide, showCue, touchEnabled = false;
	/**
	 * Where and when the current touch went down, used to tell a tap (under 400 ms and under 15
	 * px) from a drag.
	 */
	private float downX, downY;
	private long downTime;

	/**
	 * One scaled bitmap per BallType, filled by onDraw's init pass and recycled in
	 * surfaceDestroyed.
	 */
	private final Map ballBitmaps = new HashMap<>();

	/**
	 * Position of the previous touch event, so a drag applies only the movement since then.
	 */
	private float prevX, prevY;
	public float shotPower = 0.0F;
	private float aimSensitivity;
	private boolean directAim;
	/**
	 * Client that carries aim and cue ball position in multiplayer games.
	 */
	private final OnlineGameClient listener;
	private final ReadyListener readyListener;

	public TableView(final Activity context,
			final OnlineGameClient gameSession,
			final ReadyListener readyListener, final int displayWidth,
			final boolean landscape) {
		super(context);
		// Registering as callback makes surface creation, change and destruction start and stop
		// the redraw thread.
		getHolder().addCallback(this);

		activity = context;
		this.listener = gameSession;
		this.landscape = landscape;
		this.readyListener = readyListener;

		// scale is pixels per table unit, chosen so the 34.3-unit width fills displayWidth; e.g.
		// displayWidth 686 gives scale 20, width 686 px and length 1228 px.
		scale = displayWidth / 34.3F;
		this.tableWidth = scale * 34.3F;
		this.tableLength = 61.4F * scale;

		setOnTouchListener(this);
	}

	@Override
	public final void setDirectAim(final boolean directAim) {
		this.directAim = directAim;
	}

	@Override
	public final void setAimSensitivity(final float sensitivity) {
		this.aimSensitivity = sensitivity;
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		startRedraw(holder);
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder,
			final int format, final int width, final int height) {
		startRedraw(holder);
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		// The redraw thread is stopped first so that no frame draws with bitmaps that are being
		// recycled.
		if (redrawThread != null)
			redrawThread.stopAndWait();

		synchronized (needsInit) {
			// Bitmaps exist only after an init pass, and setting needsInit makes the next frame
			// load them again.
			if (!needsInit) {
				cueBitmap.recycle();
				tableBitmap.recycle();
				if (shadowBitmap != null)
					shadowBitmap.recycle();
				for (final BallType bt : (Iterable<BallType>) Ball.BallType.all)
					((Bitmap) ballBitmaps.get(bt)).recycle();
			}
			needsInit = true;
		}
	}

	/**
	 * Each call replaces the redraw thread, stopping and waiting for the old one first, so
	 * surfaceCreated followed by surfaceChanged leaves one thread drawing.
	 */
	private synchronized final void startRedraw(final SurfaceHolder holder) {
		if (redrawThread != null)
			redrawThread.stopAndWait();
		redrawThread = new RedrawThread(TableView.this, holder, this);
		redrawThread.setPriority(Thread.NORM_PRIORITY);
		redrawThread.start();
	}

	@Override
	public final void pauseRedraw() {
		if (redrawThread != null)
			redrawThread.requestStop();
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null)
			return;
		// Only the very first frame of the view's life draws nothing, because this flag is never
		// set back; a null canvas is skipped above.
		if (skipFirstFrame) {
			skipFirstFrame = false;
			return;
		}

		synchronized (needsInit) {
			canvas.save();

			if (needsInit) {
				// first frame after (re)creation: load and scale all bitmaps
				Bitmap bmTmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.table_plane);

				final Matrix matrix = new Matrix();
				// Fits the table image's height to tableLength, and the same matrix scales the cue
				// image.
				final float scaleTmp = tableLength / bmTmp.getHeight();
				matrix.setScale(scaleTmp, scaleTmp);
				tableBitmap = Bitmap.createBitmap(bmTmp, 0, 0,
						bmTmp.getWidth(), bmTmp.getHeight(), matrix, true);
				bmTmp.recycle();
				bmTmp = null;

				bmTmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.cuestick_gl);
				cueBitmap = Bitmap.createBitmap(bmTmp, 0, 0, bmTmp.getWidth(),
						bmTmp.getHeight(), matrix, true);
				cueOffset = cueBitmap.getWidth() / 2.0F;
				final String cueInfo = "TV: cue height " + bmTmp.getHeight()
						+ " scale " + scaleTmp;

				bmTmp = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.balls0000);
				// A ball is 2.2 table units wide, and the source is scaled against 0.75 of its
				// width; e.g. scale 20 and a 64 px image give 44 / 48, about 0.917.
				final float ball_width = 2.2F * scale;
				final float scale_ball = ball_width / (bmTmp.getWidth() * 0.75F);
				bmTmp.recycle();
				bmTmp = null;

				final Matrix matrixBall = new Matrix();
				matrixBall.setScale(scale_ball, scale_ball);
				// The landscape canvas is rotated -90°, so the ball images are pre-rotated to
				// appear upright.
				if (landscape)
					matrixBall.postRotate(90,
							ball_width / 2.0F, ball_width / 2.0F);

				final String scaleInfo = "TV: scale " + scale + " ball_width "
						+ ball_width + " scale_ball " + scale_ball;

				// ballRadius is overwritten on each pass and ends as half the width of the last
				// ball bitmap.
				for (final BallType bt : (Iterable<BallType>) Ball.BallType.all) {
					final int resId = BallResources.getBallDrawable(bt);
					bmTmp = BitmapFactory.decodeResource(
							activity.getResources(), resId);
					final Bitmap bm = Bitmap.createBitmap(bmTmp, 0, 0,
							bmTmp.getWidth(), bmTmp.getHeight(), matrixBall,
							true);
					bmTmp.recycle();
					ballBitmaps.put(bt, bm);
					ballRadius = bm.getWidth() / 2.0F;
				}

				basePaint = new Paint();
				basePaint.setAntiAlias(true);

				ballPaint = new Paint();
				blackPaint = new Paint();
				blackPaint.setColor(Color.BLACK);

				aimPaint = new Paint();
				aimPaint.setColor(Color.YELLOW);
				aimPaint.setAlpha(180);
				aimPaint.setAntiAlias(true);

				guidePaint = new Paint();
				guidePaint.setColor(Color.WHITE);
				guidePaint.setAlpha(190);
				guidePaint.setStrokeWidth(2.3F);

				setAim(aimVector);

				// Runs on the redraw thread while the needsInit monitor is held, once after every
				// init pass.
				if (readyListener != null)
					readyListener.onReady();
				// The init frame draws no table, so drawing starts with the next frame.
				needsInit = false;

			} else {
				// Shifting down by the table width and rotating by -90° makes the portrait-shaped
				// drawing fill the landscape view.
				if (landscape) {
					canvas.translate(0.0F, tableWidth);
					canvas.rotate(-90.0F, 0.0F, 0.0F);
				}
				// Draws only while the redraw thread hasn't been told to stop and once a game and
				// a table with balls are set.
				if (redrawThread != null && redrawThread.isRunning()) {
					if (game == null || canvas == null || table == null
							|| table.balls == null)
						return;

					canvas.drawBitmap(tableBitmap, 0, 0, null);

					// Pocketed balls are skipped unless their pocket animation runs. Opacity
					// becomes alpha, e.g. 0.5 gives 127, and each ball is drawn from its top-left
					// corner, which is its scaled center minus the radius.
					for (final Ball ball : table.balls) {
						if (ball.isPocketed() && !ball.isPocketAnimation)
							continue;
						final Vect center = ball.getMidPos();

						ballPaint.setAlpha((int) (255 * ball.opacity));
						canvas.drawBitmap(
								(Bitmap) ballBitmaps.get(ball.bt),
								center.x * scale - ballRadius, center.y * scale
										- ballRadius, ballPaint);
					}
					if (showCue) {
						synchronized (aimLock) {
							final Vect cue = table.cueBall.getMidPos();

							// Pull-back in table units is shotPower times 5.5; e.g. power 0.4
							// gives 2.2, putting the cue 3.685 units behind the cue ball center.
							final float pp = shotPower * 1.1F * 5.0F;
							canvas.save();
							canvas.translate(cue.x * scale, cue.y
									* (scale));
							canvas.save();
							canvas.rotate(cueAngle);
							// pull the cue back from the ball according to the shot power
							canvas.translate(0, (pp + 1.485F)
									* scale);
							canvas.drawBitmap(cueBitmap, -cueOffset, 0.0F, null);

							canvas.restore();
							canvas.restore();

							// The aim line starts 1.485 units out along the aim, and trailFar is
							// AIM_LENGTH units out in the same direction.
							final Vect trail = aimVector.clone().toLength(
									1.485F);
							final Vect trailFar = trail.toLength(AIM_LENGTH);
							canvas.drawLine(((cue.x + trail.x) * scale),
									((cue.y + trail.y) * scale),
									((cue.x + trailFar.x) * scale),
									((cue.y + trailFar.y) * scale),
									aimPaint);
						}
					}

					// Horizontal guide at 47.5 units down the table, from 3 to 31.3 units across.
					if (showGuide)
						canvas.drawLine(3.0F * scale,
								47.5F * scale, 31.3F * scale,
								47.5F * scale, guidePaint);

					canvas.restore();
				}
			}
		}
	}

	/**
	 * Ignores the parent's measure specs, because the size comes only from the table dimensions.
	 */
	@Override
	protected final void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {

		// Landscape swaps the measured width and height to match the rotated canvas.
		if (landscape)
			setMeasuredDimension((int) (tableLength), (int) (tableWidth));
		else
			setMeasuredDimension((int) (tableWidth), (int) (tableLength));
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent evt) {

		// The event is consumed even when touch is disabled, because true is always returned.
		if (touchEnabled) {

			// Undoes the landscape canvas rotation, so x and y are unrotated table pixels.
			final float x = landscape ? tableWidth - evt.getY() : evt.getX();
			final float y = landscape ? evt.getX() : evt.getY();

			// A down event sets both the start point and the previous point, so the first move is
			// measured from where the finger landed.
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				prevX = x;
				prevY = y;
				downX = x;
				downY = y;
				downTime = System.currentTimeMillis();
			}

			// In BREAK and FOUL a touch moves the cue ball, in AIM it changes the aim, and in any
			// other status it does nothing.
			switch (table.status) {
			case BREAK:
			case FOUL:
				Vect cue;
				final float dx = x - downX, dy = y - downY;
				final float dist = (float) Math.sqrt(dx * dx + dy * dy);

				// a short tap places the cue ball on the touched spot, a drag moves it
				if (evt.getAction() == MotionEvent.ACTION_UP
						&& downTime + 400 > System.currentTimeMillis()
						&& dist < 15) {
					// Pixels become table units rounded to 3 places; e.g. x at 300 px with scale
					// 20 gives 15.0.
					final float cueXPercentage = (float) MathUtil
							.roundTo3Places(x / scale), cueYPercentage = (float) MathUtil
							.roundTo3Places(y / scale);
					cue = new Vect(cueXPercentage, cueYPercentage);

				} else {
					// A drag shifts the cue ball by the finger movement since the last event; e.g.
					// 40 px at scale 20 is 2 units.
					cue = game.getTable().cueBall.getMidPos().add(
							new Vect((x - prevX) / scale, (y - prevY)
									/ scale));
				}
				// placeWhite decides whether the spot is accepted, and only an accepted position
				// is sent, and only in multiplayer.
				final boolean status = game.placeWhite(cue);

				if (status && game.gameType == GameType.MP) {
					final long now = System.currentTimeMillis();

					// limit how often the cue ball position is sent; the release always sends it
					if (now > lastSendTime + 1300
							|| evt.getAction() == MotionEvent.ACTION_UP) {
						listener.sendPower(table.cueBall.getMidPos());
						lastSendTime = now;
					}
				}
				break;
			case AIM:
				final Vect cueTmp = table.cueBall.getMidPos();
				final float dxTmp = x - downX, dyTmp = y - downY;
				final float distTmp = (float) Math.sqrt(dxTmp * dxTmp + dyTmp
						* dyTmp);
				// A tap points the aim from the cue ball center to the touched pixel as a
				// normalized vector.
				if (evt.getAction() == MotionEvent.ACTION_UP
						&& downTime + 400 > System.currentTimeMillis()
						&& distTmp < 15) {
					final float ax = x - cueTmp.x * scale, ay = y
							- cueTmp.y * scale;
					aimVector = new Vect(ax, ay);
					aimVector.normalize();

				} else if (!directAim) {
					// For example, sensitivity 0.5 gives strength 21.
					final float strength = 5.0F + aimSensitivity
							* 32.0F;
					// Horizontal drag turns the aim one way above the cue ball and the other way
					// below it, and vertical drag does the same left and right of it. Each part is
					// taken as a fraction of the table's pixel size.
					final float temp = (y / (scale) > cueTmp.y) ? (prevX - x)
							: (x - prevX);
					float rotation = (temp / tableWidth);
					final float temp2 = (x / (scale) < cueTmp.x) ? (prevY - y)
							: (y - prevY);
					rotation += (temp2 / tableLength);
					rotation *= strength;

					// The magnitude is raised to the power 1.5 with its sign kept, so small drags
					// turn finely; e.g. 4 becomes 8 and -0.25 becomes -0.125.
					if (rotation != 0) {
						final float sign = Math.abs(rotation) / rotation;
						rotation = sign * (float) Math.pow(Math.abs(rotation),
								1.5);
					}
					aimVector.setAngle(rotation + aimVector.getAngle());
				} else {

					// Direct aim points from the cue ball center straight at the finger, and this
					// vector is not normalized.
					final float ax = x - cueTmp.x * scale, ay = y
							- cueTmp.y * scale;
					aimVector = new Vect(ax, ay);
				}
				setAim(aimVector);

				// In multiplayer the aim is sent once, when the finger lifts, not on every move.
				if (game.gameType == GameType.MP) {
					if (evt.getAction() != MotionEvent.ACTION_UP)
						break;
					final String aimStr = "g:aim:" + aimVector.x + ":"
							+ aimVector.y;
					listener.send(aimStr);
				}
				break;
			default:
				break;
			}

			// Saved after handling so that the next event's delta is measured from this one.
			prevX = x;
			prevY = y;
		}

		return true;
	}

	@Override
	public final void setShowCue(final boolean showCue) {
		this.showCue = showCue;
	}

	@Override
	public final void setShowGuide(final boolean showGuide) {
		this.showGuide = showGuide;
	}

	@Override
	public final void rotateAim(final float deg) {
		// Java monitors are reentrant, so the nested aimLock in setAim doesn't block this call.
		synchronized (aimLock) {
			aimVector = aimVector.alterAngle(deg);

			setAim(aimVector);
		}
	}

	@Override
	public final void setShotPower(final float power) {
		this.shotPower = power;
	}

	/**
	 * Does nothing in this view, and neither do onBallsMoved, resumeView or setInteractive.
	 */
	@Override
	public final void pauseView() {
	}

	@Override
	public final void onBallsMoved(final Ball[] balls) {
	}

	@Override
	public void resumeView() {
	}

	@Override
	public void setInteractive(boolean interactive) {
	}

	@Override
	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;

	}

	@Override
	public void setAim(Vect aim) {
		synchronized (aimLock) {
			aimVector = aim.clone();
			aimDirty = true;
			// The angle comes from the reversed aim because the cue lies behind the ball; onDraw
			// rotates the canvas by it before pulling the cue back along y.
			cueAngle = Vect.clockwiseAngleToHori(aimVector.mul(-1F)) - 90F;
		}
	}

	@Override
	public Vect getAim() {
		// Returns the field itself, read without aimLock.
		return aimVector;
	}

	@Override
	public void setGame(Game game) {
		this.game = game;
		// Caches the game's table, which onDraw and onTouch read for balls, cue ball and status.
		this.table = game.getTable();
	}

	/**
	 * Aim line length in table units, far longer than the 61.4-unit table.
	 */
	private final static float AIM_LENGTH = 1500F;
}
