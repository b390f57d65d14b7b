/*
 * Turns a bitmap into a textured quad centred on the origin. The constructor stretches the bitmap
 * to power-of-two sides, builds vertex, texture, normal and index buffers and uploads the texture,
 * so it needs the GL thread. Each frame, prepareDraw enables texturing and the client arrays
 * before any draw call binds this image's texture and buffers. loadTexture can run again after the
 * GL context is lost, since the scaled bitmap is kept; release deletes only the GL texture.
 */
package com.zallevia.opengl2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLUtils;

import com.zallevia.opengl.BufferCache;
import com.zallevia.opengl.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 对GL中Rect的包装
 * 增加几个boundtype，便于保持长宽一致性
 * 现在只支持纹理等于区域之情况
 */
public final class GLImage 
{
	/**
	 * 初始的绘图端shapes参数
	 */
	private final float width;
	/**
	 * Quad extents in GL units, fixed at construction; left to right and bottom to top span them
	 * around the origin.
	 */
	private final float height;
	private final float left;
	private final float right;
	private final float top;
	private final float bottom;

	/**
	 * The float arrays are kept alongside the native buffers that BufferCache builds from them.
	 */
	private final float[] vertexData, texCoordData;
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer normalBuffer;
	private final FloatBuffer texCoordBuffer;
	private final ShortBuffer indexBuffer;
	/**
	 * Two triangles share the diagonal 0–2 (vertices 0 TL, 1 TR, 2 BR, 3 BL). Both wind
	 * counter-clockwise, so they face +Z like the normals.
	 */
	private final static short[] indices = { 2, 1, 0, 0, 3, 2 };
	/**
	 * One +Z normal for each of the four vertices, shared by every image.
	 */
	private final static float[] normalData = { 
			0.0f, 0.0f, 1f, 
			0.0f, 0.0f, 1f, 
			0.0f, 0.0f, 1f, 
			0.0f, 0.0f, 1f };

	/**
	 * Replaced on every loadTexture call, so draw always binds the latest upload.
	 */
	private int textureId;
	private final Bitmap textureBitmap;
	/**
	 * Always 1; getAlpha reports it, and nothing in this class changes it.
	 */
	private final float alpha = 1.0f;

	/**
	 * Used only while drawing the bitmap into the power-of-two texture.
	 */
	private Paint paint = new Paint();

	/**
	 * width/height set the full texture extent and drawWidth/drawHeight set the quad size. Texture
	 * coordinates reach drawWidth/width, so equal pairs map the whole image.
	 */
	private GLImage(GL10 gl, Bitmap bitmap, float width, float height, float drawWidth, float drawHeight) 
	{
		this.width = width;
		this.height = height;

		// 预计算值
		left = -this.width/2;
		right = this.width/2;
		top = this.height/2;
		bottom = -this.height/2;

		// Only the bitmap's pixel size is used for the texture; the quad size comes from the
		// arguments.
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// GL ES 1.x textures must have power-of-two sides.
		int textureWidth = nextPowerOfTwo(bitmapWidth);
		int textureHeight = nextPowerOfTwo(bitmapHeight);

		Matrix matrix = new Matrix();

		// The bitmap is stretched to fill the new size, not padded. For example, 100x60 becomes
		// 128x64 with sx 1.28 and sy ≈ 1.067, so texture coordinates 0..1 still span the whole
		// image.
		float sx = (float)textureWidth / bitmapWidth;
		float sy = (float)textureHeight / bitmapHeight;
		matrix.setScale(sx, sy, 0, 0);

		// 将图片的大小转变为2次幂
		paint.setFilterBitmap(true);

		// getConfig() can return null, and createBitmap needs a config.
		textureBitmap = Bitmap.createBitmap(textureWidth, textureHeight, 
				bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(textureBitmap);
		canvas.drawBitmap(bitmap, matrix, paint);

		// 图像贴片
		vertexData = new float[] {
				// X, Y, Z
				-drawWidth / 2,  drawHeight / 2, 0.0f,
				drawWidth / 2,  drawHeight / 2, 0.0f,
				drawWidth / 2, -drawHeight / 2, 0.0f,
				-drawWidth / 2, -drawHeight / 2, 0.0f 
		};

		// With the public constructors drawWidth equals width, so the coordinates run exactly from
		// 0 to 1.
		float texLeft = 0;
		float texRight = drawWidth / width;

		float texTop = 0;
		float texBottom = drawHeight / height;

		texCoordData = new float[] {
				texLeft, texTop,// top left (V2)
				texRight, texTop,// top right (V1)
				texRight, texBottom, // bottom right (V4)
				texLeft, texBottom// bottom left (V3)
		};

		// Vertices are listed top left, top right, bottom right, bottom left, the order that
		// indices and texCoordData assume.
		vertexBuffer = BufferCache.toFloatBuffer(vertexData);
		texCoordBuffer = BufferCache.toFloatBuffer(texCoordData);

		indexBuffer = BufferCache.toShortBuffer(indices);

		normalBuffer = BufferCache.toFloatBuffer(normalData);

		// The upload is the last step, after textureBitmap is filled.
		loadTexture(gl);
	}

	/**
	 * Uploads the scaled bitmap as a new texture; the bitmap is kept so that the texture can be
	 * loaded again in a new GL context.
	 */
	public final void loadTexture(GL10 gl)
	{
		// This needs a current GL context, so the constructor must run on the GL thread.
		textureId = TextureLoader.createTexture(gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureBitmap, 0);
	}

	public final void release(GL10 gl)
	{
		// The bitmap stays, so a later loadTexture would create a new texture from it.
		gl.glDeleteTextures(1, new int[] { textureId }, 0);
	}

	public static enum GLImageAlign { CENTER, LEFT, RIGHT }

	/**
	 * WIDTH fixes the width at size and takes the height from the aspect ratio; HEIGHT does the
	 * reverse. For example, 200x100 with WIDTH and size 0.8 gives 0.8 x 0.4.
	 */
	public GLImage(GL10 gl, Bitmap bitmap, BoundType type, float size)
	{
		// HEIGHT works the other way round: 200x100 with size 0.5 gives width 200 / 100 × 0.5 =
		// 1.0 and height 0.5.
		this(gl, bitmap, (type == BoundType.WIDTH) ? size : 
			(float)bitmap.getWidth() / (float)bitmap.getHeight() * size, 
			(type == BoundType.HEIGHT) ? size : 
				(float)bitmap.getHeight() / (float)bitmap.getWidth() * size);

	}

	private GLImage(GL10 gl, Bitmap bitmap, float width, float height) 
	{
		// Equal draw and texture sizes make the quad show the whole image.
		this(gl, bitmap, width, height, width, height);
	}

	public final void draw(GL10 gl)	
	{
		// The pointers are set on every draw because the client arrays are shared state.
		// prepareDraw must have run first.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer); 
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

		// Six indices give the two triangles of the quad.
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}

	private static int nextPowerOfTwo(int n)
	{
		// The search starts at 2^1, so the result is never below 2: 1 → 2, 100 → 128, 128 → 128.
		int exponent = 2;
		// exponent − 1 is the power, so the first candidate is 2^1 = 2.
		int result = (int) Math.pow(exponent, exponent - 1);

		while(result < n)
		{
			exponent++;

			result = (int) Math.pow(2, exponent - 1);
		}

		return result;
	}

	public final float getHeight()
	{
		return height;
	}

	public final float getAlpha()
	{
		return alpha;
	}

	public final float getLeft()
	{
		return left;
	}

	public final float getRight()
	{
		return right;
	}

	public final float getTop()
	{
		return top;
	}

	public final float getBottom()
	{
		return bottom;
	}

	/**
	 * Turns on the state that draw needs; normals are enabled because draw supplies a normal
	 * pointer.
	 */
	public static void prepareDraw(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// MODULATE multiplies the texel colour by the current colour.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
	}
}
