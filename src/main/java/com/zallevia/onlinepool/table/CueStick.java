/*
 * Draws the cue stick and a guide line in one frame placed at the given position and rotated about
 * z. The cue image is moved along negative y by half its height, a fixed 1.485 and the pull-back
 * offset. The line quad is moved 1.485 along positive y, so the two extend in opposite directions
 * from the position. The line texture is loaded here and deleted by release.
 */
package com.zallevia.onlinepool.table;

import android.content.Context;

import com.zallevia.onlinepool.R;
import com.zallevia.opengl.BufferCache;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class CueStick {
   /**
    * A strip 0.16 wide and 61.4 long that starts at y = 0 and runs along +y, the same 61.4 span
    * TableRenderer's projection fixes on one screen axis.
    */
   private static final float[] VERTICES = {
      -0.08f, 61.4f, 0.0f,
      0.08f, 61.4f, 0.0f,
      0.08f, 0.0f, 0.0f,
      -0.08f, 0.0f, 0.0f };
   private static final float[] NORMALS = {
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f };
   private static final short[] INDICES = {
      0, 3, 2,
      2, 1, 0 };
   private static final float[] TEX_COORDS = {
      0.0f, 0.0f,
      1.0f, 0.0f,
      1.0f, 1.0f,
      0.0f, 1.0f };
   
   private FloatBuffer vertexBuffer = BufferCache.toFloatBuffer(VERTICES);
   private ShortBuffer indexBuffer = BufferCache.toShortBuffer(INDICES);
   private FloatBuffer normalBuffer = BufferCache.toFloatBuffer(NORMALS);
   private FloatBuffer texCoordBuffer = BufferCache.toFloatBuffer(TEX_COORDS);
   private int texture; // Line texture for the guide line.
   private GLImage cueImage; // Image of the cue stick.
   
   public CueStick(GL10 gl, Context context) {
      texture = TextureLoader.loadTextureFromResource(gl, context,
            R.drawable.tex_line);
      cueImage = new GLImage(gl, TextureLoader.loadBitmap(context,
            R.drawable.cuestick_gl), BoundType.WIDTH, 0.8f);
   }
   
   public final void draw(GL10 gl, float x, float y, float angle, float offset) {
      gl.glPushMatrix();
      // Angle is in degrees about z; everything below is laid out along the rotated +y axis.
      gl.glTranslatef(x, y, 1.0f);
      gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
      
      // Draw the cue stick image, pulled back by the offset.
      gl.glPushMatrix();
      // Example: with an image height of 20 and offset 3, the shift is -(10 + 3 + 1.485) =
      // -14.485; a larger offset moves the image further back.
      gl.glTranslatef(0.0f, -(cueImage.getHeight() / 2.0f + offset + 1.485f), 0.0f);
      GLImage.prepareDraw(gl);
      cueImage.draw(gl);
      gl.glPopMatrix();
      
      // Draw the guide line on the other side of the ball.
      gl.glPushMatrix();
      gl.glTranslatef(0.0f, 1.485f, 0.0f);
      // Pointers and texture are set on every call because other draws in the same frame, such as
      // TableRenderer's ball pass, rebind the shared GL state.
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
      gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
      gl.glDrawElements(GL10.GL_TRIANGLES, INDICES.length, GL10.GL_UNSIGNED_SHORT,
            indexBuffer);
      gl.glPopMatrix();
      
      gl.glPopMatrix();
   }
   
   public final void release(GL10 gl) {
      int[] textures = { texture };
      gl.glDeleteTextures(1, textures, 0);
   }
}
