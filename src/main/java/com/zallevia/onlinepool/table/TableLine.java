/*
 * Draws one fixed textured strip across the table, 28.3 units wide and 0.3 tall, from x = 3.0 to
 * 31.3 between y = 47.5 and 47.8, using the line texture. The geometry never changes, so draw only
 * binds the texture and pointers and issues the indexed draw. It relies on the client array states
 * that TableRenderer.initGl enables.
 */
package com.zallevia.onlinepool.table;

import android.content.Context;

import com.zallevia.onlinepool.R;
import com.zallevia.opengl.BufferCache;
import com.zallevia.opengl.TextureLoader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TableLine {
   private static final float[] VERTICES = {
      3.0f, 47.8f, 0.0f,
      31.3f, 47.8f, 0.0f,
      31.3f, 47.5f, 0.0f,
      3.0f, 47.5f, 0.0f };
   private static final float[] NORMALS = {
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f };
   private static final short[] INDICES = {
      2, 1, 0,
      0, 3, 2 };
   private static final float[] TEX_COORDS = {
      0.0f, 0.0f,
      1.0f, 0.0f,
      1.0f, 1.0f,
      0.0f, 1.0f };
   
   private FloatBuffer vertexBuffer = BufferCache.toFloatBuffer(VERTICES);
   private FloatBuffer normalBuffer = BufferCache.toFloatBuffer(NORMALS);
   private FloatBuffer texCoordBuffer = BufferCache.toFloatBuffer(TEX_COORDS);
   private ShortBuffer indexBuffer = BufferCache.toShortBuffer(INDICES);
   private int texture;
   
   public TableLine(GL10 gl, Context context) {
      texture = TextureLoader.loadTextureFromResource(gl, context,
            R.drawable.tex_line);
   }
   
   /**
    * Bindings are set each call because the shadow and ball passes rebind the shared pointers and
    * texture earlier in the frame.
    */
   public final void draw(GL10 gl) {
      gl.glPushMatrix();
      gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
      gl.glDrawElements(GL10.GL_TRIANGLES, INDICES.length, GL10.GL_UNSIGNED_SHORT,
            indexBuffer);
      gl.glPopMatrix();
   }
}
