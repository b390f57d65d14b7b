/*
 * Cuts a bitmap resource into 256-pixel square tiles and uploads each one as its own texture. It
 * then draws them as a grid of quads that fills a 34.3 by 61.4 plane centred on the origin. All
 * cutting and uploading happens in the constructor, so it needs a current GL context. draw reuses
 * one shared quad and moves the modelview matrix from tile to tile. releaseTextures deletes the
 * tile textures.
 */
package com.zallevia.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.util.Log;

import com.zallevia.onlinepool.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A plane that uses tiled textures for the geometry needed.
 * 
 */

public final class TiledPlane
{

	/** Plane buffers for vertex and texturing coords. */
	private final FloatBuffer vertexBuffer, normalBuffer, texCoordBuffer;
	private final ShortBuffer indexBuffer;

	private static final float[/* 12 */] normals = {
	// Front.
			0, 0, 1.0f, 0, 0, 1.0f, 0, 0, 1.0f, 0, 0, 1.0f
	};
	/**
	 * The two triangles, 0-3-2 and 1-0-2, both wind counter-clockwise when seen from +z, the side
	 * the normals face.
	 */
	private static final short[/* 6 */] indices = {
	// Index array.
			0, 3, 2, 1, 0, 2
	};

	/**
	 * Vertex 0, the top-left corner, takes the first row of the tile bitmap, and vertex 3,
	 * bottom-left, takes its last row.
	 */
	private static final float[] texCoords = {
			0.0f,
			0.0f,
			1.0f,
			0.0f,
			1.0f,
			1.0f,
			0.0f,
			1.0f,
	};

	private final int[][/* tiles */] textureIds;

	/** Plane size and size of one tile. */
	private final float width = 34.3f, height = 61.4f, tileWidth, tileHeight;
	private final float[/* 12 */] vertices;

	private final int tilesHorizontal, tilesVertical;

	/**
	 * Sets up the drawing object data for use in an OpenGL ES context.
	 */
	public TiledPlane(final Context context, final GL10 gl)
	{

		this(gl, BitmapFactory.decodeResource(context.getResources(), R.drawable.table_plane));
	}

	private TiledPlane(final GL10 gl, final Bitmap bmp)
	{

		final int textureSize = 256;
		tilesHorizontal = (int) Math.ceil(((float) bmp.getWidth()) / textureSize);
		tilesVertical = (int) Math.ceil(((float) bmp.getHeight()) / textureSize);

		// Sizes are computed as if the bitmap split into fractional tiles, so a partial edge tile
		// still gets a full quad. Example: a 600-pixel-wide bitmap gives 3 tiles of 34.3 / 2.34 =
		// 14.63 units. The last tile's 88 real pixels fill 5.03 units and end exactly at the plane
		// edge, and its padding lies beyond that edge.
		tileWidth = width / (bmp.getWidth() / (float) textureSize);
		tileHeight = height / (bmp.getHeight() / (float) textureSize);

		textureIds = new int[tilesVertical][tilesHorizontal];

		vertices = new float[] {
		// Vertices according to the index array.
				0, tileHeight, 0, tileWidth, tileHeight, 0, tileWidth, 0, 0, 0, 0, 0
		};

		for (int y = 0; y < tilesVertical; ++y)
		{
			for (int x = 0; x < tilesHorizontal; ++x)
			{
				final int tilePosX = x * textureSize;

				final Bitmap bitmap;

				// Rows are counted up from the bottom of the bitmap, so tile row 0 is the lowest,
				// which matches draw, where y grows upward.
				final int tilePosY = bmp.getHeight() - y * textureSize - textureSize;

				if (tilePosX + textureSize > bmp.getWidth() || tilePosY < 0)
				{
					// Edge tile: copy the remaining part and pad it to a full tile.
					final int trimmedHeight = tilePosY + textureSize;
					// The copy runs from bitmap row 0 down to the tile's bottom row. It is drawn
					// at textureSize minus its height, so only the tile's own rows land in the
					// canvas. Example, with height 600: y = 1 gives a 344-row copy drawn at -88,
					// and y = 2 gives an 88-row copy drawn at 168.
					final Bitmap bitmapTrimmed = Bitmap.createBitmap(bmp,
						tilePosX,
						0,
						bmp.getWidth() - tilePosX,
						trimmedHeight);
					bitmap = Bitmap.createBitmap(textureSize,
						textureSize,
						bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_4444);
					final Canvas canvas = new Canvas(bitmap);
					canvas.drawBitmap(bitmapTrimmed, 0, textureSize - bitmapTrimmed.getHeight(), null);
					// createBitmap may return the source itself when the region covers all of it,
					// and bmp is still read for later tiles.
					if (bmp != bitmapTrimmed)
					{
						bitmapTrimmed.recycle();
					}
				}
				else
				{
					bitmap = Bitmap.createBitmap(bmp, tilePosX, tilePosY, textureSize, textureSize);
				}

				final int id = TextureLoader.createTexture(gl);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, id);

				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

				textureIds[y][x] = id;
			}
		}

		// Initialize buffers.
		vertexBuffer = BufferCache.toFloatBuffer(vertices);
		normalBuffer = BufferCache.toFloatBuffer(normals);
		texCoordBuffer = BufferCache.toFloatBuffer(texCoords);
		indexBuffer = BufferCache.toShortBuffer(indices);

		Log.i("TiledPlane",
			"bmpWidth " + bmp.getWidth() + " tileWidth " + tileWidth + " tileHeight " + tileHeight + " tilesHori "
					+ tilesHorizontal + " tilesVert " + tilesVertical);

		bmp.recycle();
	}

	/**
	 * The object own drawing function. Called from the renderer to redraw this
	 * instance with possible changes in values.
	 * 
	 * @param gl
	 *            the current GL context.
	 */
	public final void draw(final GL10 gl)
	{
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

		float currOffsetX = 0.0f;
		float currOffsetY = 0.0f;

		for (int y = 0; y < tilesVertical; ++y)
		{
			for (int x = 0; x < tilesHorizontal; ++x)
			{
				final float offsetX = -width / 2 + tileWidth * x;
				final float offsetY = -height / 2 + tileHeight * y;

				gl.glTranslatef(offsetX - currOffsetX, offsetY - currOffsetY, 0);

				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[y][x]);
				gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);

				currOffsetX = offsetX;
				currOffsetY = offsetY;
			}
		}

		// Undoes the translation built up over the tiles, which restores the caller's modelview
		// matrix.
		gl.glTranslatef(-currOffsetX, -currOffsetY, 0);
	}

	public final void releaseTextures(final GL10 gl)
	{
		for (int y = 0; y < tilesVertical; ++y)
		{
			for (int x = 0; x < tilesHorizontal; ++x)
			{
				final int[] texture = {
					textureIds[y][x]
				};
				gl.glDeleteTextures(1, texture, 0);
			}
		}
	}

	public final float getHeight()
	{
		return height;
	}

	public final float getWidth()
	{
		return width;
	}
}
