/*
 * Exercises TableRenderer against a GL10 built with java.lang.reflect.Proxy, which records every
 * call as its method name followed by its arguments and hands out increasing texture names from
 * glGenTextures. The tests call onSurfaceCreated, onSurfaceChanged and onDrawFrame by hand, then
 * search the recorded calls with indexOf and count. They cover the frames before the ready
 * callback fires, where balls and the cue are drawn, unloading and reloading textures across pause
 * and resume of GLRendererSurfaceView, and where an overlay's projection falls in a frame.
 */
package com.zallevia.onlinepool.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.game.Player;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;
import com.zallevia.opengl.GLRendererSurfaceView;
import com.zallevia.opengl.ObjModelLoader;
import com.zallevia.opengl2d.Scene2d;

/** GL can't draw here: a GL10 that records its calls shows what the renderer loads and draws. */
@RunWith(RobolectricTestRunner.class)
public class TableRendererTest {

	/**
	 * Filled by the proxy and read by indexOf and count; tests clear it so later searches see a
	 * single frame.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * Pre-incremented, so the first texture name handed out is 1; GL reserves 0 as no texture.
	 */
	private int names = 0;

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
			(proxy, method, args) -> {
				// glGenTextures(n, textures, offset): the slot at the given offset gets a fresh
				// name, as the real call would fill it.
				if (method.getName().equals("glGenTextures"))
					((int[]) args[1])[(Integer) args[2]] = ++names;
				// Slot 0 holds the method name and the rest the boxed arguments, so Arrays.equals
				// matches exact values and types: a float argument only matches a Float, which is
				// why searches write 0.0f and not 0.
				Object[] call = new Object[(args == null ? 0 : args.length) + 1];
				call[0] = method.getName();
				if (args != null)
					System.arraycopy(args, 0, call, 1, args.length);
				calls.add(call);
				return null;
			});

	/**
	 * Returns the first index at or after from whose recorded call equals name and arguments
	 * exactly, or -1 when none does.
	 */
	private int indexOf(int from, Object... call) {
		for (int i = from; i < calls.size(); i++)
			if (Arrays.equals(calls.get(i), call))
				return i;
		return -1;
	}

	@Test
	public void loadsThenDrawsTheBallsOnTheTableAndTheCueAtTheCueBall() {
		Context context = RuntimeEnvironment.getApplication();
		boolean[] ready = { false };
		// The ready callback sets a flag held in a one-element array, since a lambda can't assign
		// a local variable.
		TableRenderer renderer = new TableRenderer(context, new GLRendererSurfaceView(context), () -> ready[0] = true, false);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl); // skipped frame
		renderer.onDrawFrame(gl); // cache cleared
		assertFalse(ready[0]);
		renderer.onDrawFrame(gl); // resources loaded: the game may start
		assertTrue(ready[0]);

		Game game = new Game(GameType.SP_TWO_PLAYERS, Game.BillardType.BALL9, new Player(-5, "Player 1"), new Player(-4, "Opponent"));
		Ball[] balls = game.getTable().balls;
		// Ball 1 is pocketed, so it must be missing from the draw calls.
		balls[1].setPocketed(true);
		renderer.setBalls(balls);
		renderer.setShowCueStick(true);
		renderer.setCueAngle(30f);
		calls.clear();
		renderer.onDrawFrame(gl);

		// The sphere's index count identifies a ball draw: in glDrawElements(mode, count, type,
		// indices) the count is call[2], as call[1] is the mode.
		int triangles = new ObjModelLoader(context, "sphere_ico_low.obj").getIndexCount();
		int drawn = 0;
		for (Object[] call : calls)
			if (call[0].equals("glDrawElements") && call[2].equals(triangles))
				drawn++;
		assertEquals(balls.length - 1, drawn);
		// Each ball is drawn where the table has it; the pocketed one is not.
		for (int i = 0; i < balls.length; i++) {
			Vect p = balls[i].getMidPos();
			// A ball is positioned with glTranslatef at its middle position and z 0; the first
			// glDrawElements after that translate must draw the sphere.
			int at = indexOf(0, "glTranslatef", p.x, p.y, 0.0f);
			if (i == 1) {
				assertEquals(-1, at);
				continue;
			}
			assertTrue(at >= 0);
			while (!calls.get(at)[0].equals("glDrawElements"))
				at++;
			assertEquals(triangles, calls.get(at)[2]);
		}
		Vect cueBall = game.getTable().cueBall.getMidPos();
		// The cue is translated to the cue ball at z 1, then rotated about z by the cue angle
		// minus 90 degrees: 30 becomes -60.
		int cue = indexOf(0, "glTranslatef", cueBall.x, cueBall.y, 1.0f);
		assertTrue(cue >= 0);
		assertTrue(indexOf(cue, "glRotatef", 30f - 90f, 0.0f, 0.0f, 1.0f) > cue);
	}

	private int count(String name) {
		int n = 0;
		for (Object[] call : calls)
			if (call[0].equals(name))
				n++;
		return n;
	}

	@Test
	public void pausingTheViewUnloadsTheTexturesAndResumingLoadsThemAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GLRendererSurfaceView view = new GLRendererSurfaceView(context);
		TableRenderer renderer = new TableRenderer(context, view, null, false);
		view.setRenderer(renderer);
		// Three frames finish loading, as in the first test; the count of glGenTextures calls then
		// gives the number of textures.
		for (int i = 0; i < 3; i++)
			renderer.onDrawFrame(gl);
		int loaded = count("glGenTextures");
		assertTrue(loaded > 0);

		// onPause waits for the GL thread's next frame to unload; this test thread plays that part.
		Thread ui = new Thread(view::onPause);
		ui.start();
		// The loop keeps drawing frames so the unloading frame happens and the thread running
		// onPause can end.
		while (ui.isAlive())
			renderer.onDrawFrame(gl);
		assertTrue(count("glDeleteTextures") > 0);

		view.onResume();
		for (int i = 0; i < 3; i++)
			renderer.onDrawFrame(gl);
		// Resuming loads every texture again, so exactly twice the first count of glGenTextures
		// calls is expected.
		assertEquals(2 * loaded, count("glGenTextures"));
	}

	@Test
	public void anOverlaySetOnTheViewIsDrawnAfterTheTableInItsOwnWorldOnceResumed() {
		Context context = RuntimeEnvironment.getApplication();
		GLRendererSurfaceView view = new GLRendererSurfaceView(context);
		TableRenderer renderer = new TableRenderer(context, view, null, false);
		view.setRenderer(renderer);
		view.setOverlay(new Scene2d(4f, 6f));
		view.onResume();
		for (int i = 0; i < 3; i++)
			renderer.onDrawFrame(gl);
		calls.clear();
		renderer.onDrawFrame(gl);

		// The overlay's projection spans its 4 x 6 world, set after the table's calls of the frame.
		assertTrue(indexOf(0, "glOrthof", 0.0f, 4f, 0.0f, 6f, 0.1f, 1.0f) > 0);
	}
}
