package com.zallevia.opengl2d;

import android.view.MotionEvent;

import com.zallevia.general.Vect2f;
import com.zallevia.opengl.TouchHandler;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * This scene manager renders the GLImages and sprites of a 2D scene and tracks
 * touches on the sprites.
 * 
 */
public final class Scene2d implements TouchHandler {

	/** Screen values. */
	public int screenWidth, screenHeight;
	/** World size. */
	private float worldWidth, worldHeight;

	/** Component values. */
	private ArrayList images = new ArrayList(), sprites = new ArrayList(), positions = new ArrayList(), pendingImages = new ArrayList();
	private HashMap pressedStates = new HashMap();
	private ArrayList listeners = new ArrayList();
	private boolean touching;
	private float touchX, touchY;
	/** Opaque white, as the images are drawn. */
	private float[] materialParams = { 1.0f, 1.0f, 1.0f, 1.0f };

	/** The scene spans worldWidth x worldHeight world units over the screen. */
	public Scene2d(final float worldWidth, final float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}

	/** Function to draw all world and each component. */
	public final synchronized void draw(final GL10 gl) {
		// Fix the perspective to make a front 2D render. The renderer's projection is kept and
		// restored at the end, since it is set only when the surface changes.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// World coordinates cover the viewport with y pointing up; the depth range 0.1 to 1.0 is
		// why the modelview moves to z = -0.5.
		gl.glOrthof(0.0f, worldWidth, 0.0f, worldHeight, 0.1f, 1.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Move between the near and far planes of the projection.
		gl.glTranslatef(0, 0, -0.5f);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, materialParams, 0);

		// Pending images get their textures here, where a GL context is at hand, and the list is
		// cleared so each loads once.
		for (GLImage image : (Iterable<GLImage>) pendingImages) {
			image.loadTexture(gl);
		}

		pendingImages.clear();

		Vect2f offset = Vect2f.VECT_ZERO;
		// images and positions are parallel lists; entry i of positions places entry i of images.
		for (int i = 0; i < images.size(); ++i) {
			GLImage image = (GLImage) images.get(i);
			Vect2f pos = (Vect2f) positions.get(i);
			final float alpha = image.getAlpha();
			// The colour changes only for translucent images and is reset right after, so the rest
			// keep opaque white.
			if (alpha < 1.0f)
				gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);

			gl.glTranslatef(pos.getX() - offset.getX(), pos.getY() - offset.getY(), 0);
			image.draw(gl);

			if (alpha < 1.0f)
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			offset = pos;
		}

		for (Sprite sprite : (Iterable<Sprite>) sprites) {
			Vect2f pos = sprite.getPosition();
			gl.glTranslatef(pos.getX() - offset.getX(), pos.getY() - offset.getY(), 0);
			if (!sprite.isPressed())
				sprite.getUnpressedImage().draw(gl);
			else if (touching && isHit(touchX, touchY, sprite))
				sprite.getPressedImage().draw(gl);
			else
				sprite.getImage().draw(gl);
			offset = pos;
		}

		gl.glTranslatef(-offset.getX(), -offset.getY(), 0);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	/** Loads the textures of all images and sprites. */
	public final void loadTextures(final GL10 gl) {
		for (int i = 0; i < images.size(); ++i) {
			final GLImage image = (GLImage) images.get(i);
			image.loadTexture(gl);
		}

		for (Sprite sprite : (Iterable<Sprite>) sprites)
			sprite.loadTextures(gl);
	}

	/** Tracks the pressed state of sprites hit on touch down and releases them on touch up. */
	@Override
	public final boolean handleTouch(final MotionEvent event) {
		// Screen pixels become world units with y flipped; screenHeight 800, worldHeight 10 and
		// touch y 200 give 7.5.
		final float x = worldWidth * (event.getX() / screenWidth);
		final float y = worldHeight * ((screenHeight - event.getY()) / screenHeight);

		boolean handled = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
			touchX = x;
			touchY = y;

			for (Sprite sprite : (Iterable<Sprite>) sprites) {
				if (isHit(x, y, sprite)) {
					// A missing entry counts as not pressed; only a change to pressed marks the
					// event handled, so a down on a sprite that is already pressed returns false.
					if (pressedStates.get(sprite) == null || !(Boolean) pressedStates.get(sprite)) {
						pressedStates.put(sprite, true);
						sprite.setPressed(true);
						// Listeners are iterated but not notified.
						for (Object obj : listeners) {
						}
						handled = true;
					}
				}
			}
		}

		// ACTION_UP only releases sprites and always returns false.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;

			for (Sprite sprite : (Iterable<Sprite>) sprites) {
				if (pressedStates.get(sprite) != null && (Boolean) pressedStates.get(sprite)) {
					pressedStates.put(sprite, false);
					sprite.setPressed(false);
					for (Object obj : listeners) {
					}
				}
			}
		}

		return handled;
	}

	/** Check if the image has been hit by a (world) point. */
	private static boolean isHit(final float x, final float y, final Sprite sprite) {
		final GLImage image = sprite.getImage();
		return x >= sprite.getX() + image.getLeft() && x <= sprite.getX() + image.getRight()
				&& y >= sprite.getY() + image.getBottom() && y <= sprite.getY() + image.getTop();
	}
}
