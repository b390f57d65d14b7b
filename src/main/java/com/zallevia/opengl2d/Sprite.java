package com.zallevia.opengl2d;

import com.zallevia.general.Vect2f;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture that makes possible to touch an area.
 * 
 * 
 */
public final class Sprite {

	/** Instance of the GLImage to be drawn. */
	private GLImage image, pressedImage;
	/** Current position for this entity. */
	private Vect2f position;
	/** Is this button is in pressed state? */
	private boolean pressed;

	/** @return the image to draw. */
	public final GLImage getImage() {
		return image;
	}

	/** @return the image to draw. */
	public final GLImage getPressedImage() {
		return pressedImage;
	}

	/** @return the image to draw. */
	public final GLImage getUnpressedImage() {
		return image;
	}

	/** @return the x position of this object. */
	public final float getX() {
		return position.getX();
	}

	/** @return the y position of this object. */
	public final float getY() {
		return position.getY();
	}

	/** @return the position vector for this object. */
	public final Vect2f getPosition() {
		// Returns the held vector itself; Scene2d keeps it as the previous offset.
		return position;
	}

	/** @return true if this button is pressed. */
	public final boolean isPressed() {
		return pressed;
	}

	/** Sets whether this button is pressed; Scene2d sets it on touch down and up. */
	public final void setPressed(final boolean pressed) {
		this.pressed = pressed;
	}

	/** Loads the textures of this button's images. */
	public final void loadTextures(final GL10 gl) {
		if (image != null)
			image.loadTexture(gl);
		if (pressedImage != null)
			pressedImage.loadTexture(gl);
	}
}
