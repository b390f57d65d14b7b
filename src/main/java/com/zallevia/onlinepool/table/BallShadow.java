/*
 * Draws a textured square shadow under each ball. The constructor loads the shadow texture.
 * bindBuffers sets that texture and the vertex, normal and texture-coordinate pointers, and draw
 * can then be called for many balls, each call only translating and issuing the indexed draw.
 * release deletes the texture.
 */
package com.zallevia.onlinepool.table;

import android.content.Context;

import com.zallevia.onlinepool.R;
import com.zallevia.opengl.BufferCache;
import com.zallevia.opengl.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class BallShadow {
   private static final float[] VERTICES = {
      -2.0f, 2.0f, 0.0f,
      2.0f, 2.0f, 0.0f,
      2.0f, -2.0f, 0.0f,
      -2.0f, -2.0f, 0.0f, };
   private static final float[] NORMALS = {
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f, };
   /**
    * Each triangle lists its corners in the reverse of VERTICES order; TableRenderer enables
    * back-face culling with clockwise front faces, so this winding decides whether the quad is
    * visible at all.
    */
   private static final short[] INDICES = { 2, 1, 0, 0, 3, 2 };
   private static final float[] TEX_COORDS = {
      0.0f, 0.0f,
      1.0f, 0.0f,
      1.0f, 1.0f,
      0.0f, 1.0f, };
   
   private final FloatBuffer vertexBuffer = BufferCache.toFloatBuffer(VERTICES);
   private final FloatBuffer normalBuffer = BufferCache.toFloatBuffer(NORMALS);
   private final FloatBuffer texCoordBuffer = BufferCache.toFloatBuffer(TEX_COORDS);
   private final ShortBuffer indexBuffer = BufferCache.toShortBuffer(INDICES);
   private final int texture;
   
   public BallShadow(GL10 gl, Context context) {
      texture = TextureLoader.loadTextureFromResource(gl, context,
            R.drawable.tex_shadow);
   }
   
   /**
    * Must run before a batch of draw calls, since draw relies on these pointers and this texture
    * still being bound.
    */
   public final void bindBuffers(GL10 gl) {
      gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
   }
   
   public final void draw(GL10 gl, float x, float y) {
      gl.glPushMatrix();
      // z = 0.1 lifts the shadow just off the table plane; with depth testing off in
      // TableRenderer, draw order rather than z decides what covers what.
      gl.glTranslatef(x, y, 0.1f);
      gl.glDrawElements(GL10.GL_TRIANGLES, INDICES.length,
            GL10.GL_UNSIGNED_SHORT, indexBuffer);
      gl.glPopMatrix();
   }
   
   public final void release(GL10 gl) {
      int[] textures = { texture };
      gl.glDeleteTextures(1, textures, 0);
   }
}
