package com.zallevia.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Utility class for loading textures from resources and transforming bitmaps to
 * textures.
 * 
 */
public final class TextureLoader
{

	/**
	 * Creates a new OpenGL texture name.
	 * 
	 * @param gl
	 *            the current GL context.
	 * @return a valid texture OpenGL id.
	 */
	public static int createTexture(final GL10 gl)
	{
		// glGenTextures writes into an array, so a one-slot array receives the single new name.
		final int[] textures = new int[1];

		gl.glGenTextures(1, textures, 0);

		return textures[0];
	}

	/**
	 * Loads a bitmap file from the resources.
	 * 
	 * @param context
	 *            a valid context of the calling activity.
	 * @param resourceId
	 *            resource identifier for the file with the bitmap to use.
	 * @return the decoded bitmap.
	 */
	public static Bitmap loadBitmap(final Context context, final int resourceId)
	{
		final InputStream bitmapInputStream = context.getResources().openRawResource(resourceId);
		try
		{
			return BitmapFactory.decodeStream(bitmapInputStream);
		}
		finally
		{
			// Closing runs in finally so the resource stream is released even when decoding
			// throws; a failed close is only logged and does not replace the decoded bitmap.
			try
			{
				bitmapInputStream.close();
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads a bitmap file from the resources as an OpenGL texture that repeats
	 * in both directions. Filter is always <code>GL_LINEAR</code>.
	 * 
	 * @param gl
	 *            pointer to the OpenGL interface.
	 * @param context
	 *            a valid context of the calling activity.
	 * @param resourceId
	 *            resource identifier for the file with the bitmap to use.
	 * @return a valid texture OpenGL id.
	 */
	public static int loadTextureFromResource(final GL10 gl, final Context context, final int resourceId)
	{
		// Both wrap flags are true, so the texture repeats horizontally and vertically.
		return loadTexture(gl, loadBitmap(context, resourceId), true, true);
	}

	/**
	 * Uploads a bitmap as an OpenGL texture. Filter is always
	 * <code>GL_LINEAR</code>.
	 * 
	 * @param gl
	 *            pointer to the OpenGL interface.
	 * @param bitmap
	 *            the bitmap to upload.
	 * @param repeatHorizontally
	 *            horizontal wrap: repeat if true, else clamp to edge.
	 * @param repeatVertically
	 *            vertical wrap: repeat if true, else clamp to edge.
	 * @return a valid texture OpenGL id.
	 */
	public static int loadTexture(final GL10 gl, final Bitmap bitmap, final boolean repeatHorizontally, final boolean repeatVertically)
	{
		final String dimensionMsg = "TextureLoader: w " + bitmap.getWidth() + " h " + bitmap.getHeight();

		final int id = createTexture(gl);
		// The parameters and the upload below apply to whichever texture is bound, so binding must
		// come first; the texture is still bound on return.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

		// Wrap mode: repeat or clamp to edge.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
			GL10.GL_TEXTURE_WRAP_S,
			repeatHorizontally ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
			GL10.GL_TEXTURE_WRAP_T,
			repeatVertically ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);

		// Only level 0 is uploaded and no mipmaps are made, which is why the minifying filter must
		// stay a non-mipmap one such as GL_LINEAR.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		return id;
	}
}
