/*
 * Renders the pool table in an orthographic view with lit, textured 3D balls using fixed-function
 * OpenGL ES. GLRenderer drives the lifecycle. initGl sets lights, material and fixed state, and
 * setupProjection sizes the view. loadResources loads models and textures and then fires the ready
 * listener once, and draw runs each frame. Game code passes state in through the setters: balls,
 * cue angle and offset, and visibility flags. Each frame draws in a fixed order (table, shadows,
 * arrows, balls, aim line, cue); with depth testing off, later items appear on top.
 */
package com.zallevia.onlinepool.table;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zallevia.game.Ball;
import com.zallevia.game.Ball.BallType;
import com.zallevia.helpers.Logger;
import com.zallevia.lib.Vect;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.gameview.ReadyListener;
import com.zallevia.opengl.BufferCache;
import com.zallevia.opengl.GLRenderer;
import com.zallevia.opengl.GLRendererSurfaceView;
import com.zallevia.opengl.ObjModelLoader;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl.TiledPlane;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TableRenderer extends GLRenderer {
   /**
    * Null until setBalls; while null, draw skips shadows, arrows and balls.
    */
   private Ball[] balls = null;
   private Ball whiteBall = null; // The white ball
   /**
    * When true, draw rotates the scene 90 degrees and setupProjection fixes the width at 61.4
    * units instead of the height.
    */
   private boolean flipped = false;
   private boolean showAimLine = false;
   private boolean showArrows = false;
   private TableLine aimLine = null;
   
   // Cue related
   private boolean showCueStick = false;
   /**
    * draw multiplies this by 5 to get the cue's pull-back distance; for example, 0.6 moves the cue
    * image 3 units back.
    */
   private float cueOffset = 0.0f;
   /**
    * In degrees; draw subtracts 90 before passing it to CueStick.
    */
   private float cueAngle = 0.0f;
   
   // The sphere model and its buffers
   private FloatBuffer vertexBuffer, normalBuffer, texCoordBuffer;
   private ShortBuffer indexBuffer;
   /**
    * Number of indices drawn per ball, used by both the client-array and VBO paths.
    */
   private int indexCount;
   
   // VBO
   private boolean useVbo = false;
   /**
    * useVbo becomes true only when the context is a GL11; these buffer ids then replace the client
    * buffers, which are set to null.
    */
   private int vboVertices, vboNormals, vboTexCoords, vboIndices;
   
   // The table model
   private TiledPlane tableModel;
   
   // The ball shadow and other resources
   private BallShadow ballShadow;
   private GLImage arrowImage; // Image for the white ball arrows
   
   /**
    * Holds each BallType's GL texture id as an Integer; filled in loadResources and read on every
    * ball draw and in unloadResources.
    */
   private Map textureMap = new HashMap(); // Ball textures by ball type
   
   // The last ball positions
   private float[] ballXs;
   private float[] ballYs;
   
   // The cue stick
   private CueStick cueStick;
   
   // Light properties
   final float[] light0Position = {0.0f, 0.0f, 1.0f, 0.0f };
   final float[] light0Ambient = {0.03f, 0.03f, 0.03f, 1.0f };
   final float[] light0Diffuse = { 1.55f, 1.55f, 1.55f, 1.0f };
   final float[] light0Specular = { 0.0f, 0.0f, 0.0f, 1.0f };
   
   final float[] light1Position = { 17.15f, 30.7f, 18.0f, 1.0f };
   final float[] light1Ambient = { 0.45f, 0.45f, 0.45f, 1.0f };
   final float[] light1Diffuse = { 1.0f, 1.0f, 1.0f, 1.0f };
   final float[] light1Specular = { 1.3f, 1.3f, 1.3f, 1.0f };
   
   // Material properties
   private final float[] materialAmbient = { 0.0f, 0.0f, 0.0f, 1.0f };
   private final float[] materialDiffuse = { 0.0f, 0.0f, 0.0f, 1.0f };
   private final float[] materialSpecular = { 1.0f, 1.0f, 1.0f, 1.0f };
   private final float[] materialShininess = { 8.0f };
   
   private final Context context;
   
   /**
    * Fired once at the end of loadResources, then set to null so a later reload does not fire it
    * again.
    */
   private ReadyListener loadListener;
   
   public TableRenderer(Context context, GLRendererSurfaceView view,
         ReadyListener loadListener, boolean flipped) {
      super(view);
      this.context = context;
      this.flipped = flipped;
      this.loadListener = loadListener;
   }
   
   /**
    * Draws the table and the balls.
    */
   @Override
   public final void draw(GL10 gl) {
      // Only the color buffer is cleared, since no depth test is used.
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
      gl.glLoadIdentity();
      
      // Rotate if flipped
      if (flipped) {
         // Translate then rotate -90 about z maps a table point (x, y) to (y, 34.3 - x); for
         // example, (34.3, 10) lands at (10, 0).
         gl.glTranslatef(0.0f, 34.3f, 0.0f);
         gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
      }
      
      // Draw the table
      gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); // Set the color
      // GL_REPLACE takes the fragment color from the texture alone for the table, shadows and
      // arrows; the switch to GL_MODULATE before the balls lets lighting and the current color,
      // including opacity, shade them.
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
      gl.glPushMatrix();
      gl.glTranslatef(tableModel.getWidth() / 2.0f, tableModel.getHeight() / 2.0f, 0.0f);
      tableModel.draw(gl);
      gl.glPopMatrix();
      
      // The shadow pass must come before the ball pass because it fills ballXs/ballYs, which the
      // ball pass reads. A ball counts as visible while it is not pocketed or while its pocket
      // animation runs.
      if (balls != null) {
         // Shadow texture and pointers are bound once for all balls.
         ballShadow.bindBuffers(gl);
         Vect p;
         for (short i = 0; i < balls.length; i++) {
            Ball b = balls[i];
            if (b.isPocketAnimation || !b.isPocketed()) {
               gl.glColor4f(1.0f, 1.0f, 1.0f, b.opacity);
               p = b.getMidPos();
               ballShadow.draw(gl, p.x, p.y);
               ballXs[i] = p.x;
               ballYs[i] = p.y;
            }
         }
         
         if (showArrows && whiteBall != null) {
            // Additive blending makes the arrows brighten what lies under them; the default alpha
            // blend is restored right after so later draws are unaffected.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            p = whiteBall.getMidPos();
            gl.glPushMatrix();
            gl.glTranslatef(p.getX(), p.getY(), 0.0f);
            arrowImage.draw(gl);
            gl.glPopMatrix();
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
         }
      }
      
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
      gl.glEnable(GL10.GL_LIGHT0);
      
      if (balls != null && ballXs != null && ballYs != null) {
         // In the VBO path the pointer arguments are offsets into the bound buffer objects; the
         // last argument of glDrawElements is a byte offset into the bound element buffer.
         if (useVbo) {
            // At this point, we are capable of doing like OpenGL 1.1
            GL11 ggl = (GL11) gl;
            ggl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboVertices);
            ggl.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
            
            ggl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboNormals);
            ggl.glNormalPointer(GL10.GL_FLOAT, 0, 0);
            
            ggl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboTexCoords);
            ggl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
            ggl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vboIndices);
            
            for (short i = 0; i < balls.length; i++) {
               Ball b = balls[i];
               if (b.isPocketAnimation || !b.isPocketed()) {
                  gl.glColor4f(1.0f, 1.0f, 1.0f, b.opacity);
                  // Unboxing needs a map entry for b.bt; loadResources stores one for each
                  // BallType case listed in its switch.
                  ggl.glBindTexture(GL10.GL_TEXTURE_2D, (Integer) textureMap.get(b.bt));
                  ggl.glPushMatrix();
                  ggl.glTranslatef(ballXs[i], ballYs[i], 0.0f);
                  // Translate first, then multiply by the ball's rotation matrix, so the sphere
                  // turns about its own centre at the recorded position.
                  ggl.glMultMatrixf(b.getRotmatrix(), 0);
                  ggl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
                  ggl.glPopMatrix();
               }
            }
            
            // Unbinding both buffers is needed because the aim line and cue pass Java buffers;
            // with an array buffer still bound, GL would read those pointers as offsets into the
            // sphere VBOs.
            ggl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            ggl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            ggl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
         } else {
            // Client-array path, used when the context is not a GL11; only then are the model
            // loader's Java buffers still held.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer); // XYZ
            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer); // XYZ
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            
            for (short i = 0; i < balls.length; i++) {
               Ball b = balls[i];
               if (b.isPocketAnimation || !b.isPocketed()) {
                  gl.glColor4f(1.0f, 1.0f, 1.0f, b.opacity);
                  gl.glPushMatrix();
                  gl.glTranslatef(ballXs[i], ballYs[i], 0.0f);
                  gl.glMultMatrixf(b.getRotmatrix(), 0);
                  gl.glBindTexture(GL10.GL_TEXTURE_2D,
                        (Integer) textureMap.get(b.bt));
                  gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
                        GL10.GL_UNSIGNED_SHORT, indexBuffer);
                  gl.glPopMatrix();
               }
            }
         }
      }
      
      // Resets to opaque white so the last ball's opacity does not fade the aim line and cue.
      gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
      // Draw the line across the table
      if (showAimLine) {
         aimLine.draw(gl);
      }
      
      if (showCueStick && whiteBall != null) {
         Vect wbPos = whiteBall.getMidPos();
         // Subtracting 90 turns CueStick's +y axis onto the direction given by cueAngle; cueAngle
         // 0 points the guide line along +x.
         cueStick.draw(gl, wbPos.x, wbPos.y, cueAngle - 90.0f, cueOffset * 5.0f);
      }
      
      // Turning light 0 off here leaves the table and shadows unlit at the start of the next
      // frame.
      gl.glDisable(GL10.GL_LIGHT0);
   }
   
   @Override
   protected final void setupProjection(GL10 gl) {
      // The y axis runs downward (bottom 61.4, top 0). When not flipped, the height is fixed at
      // 61.4 units and the width follows the aspect ratio: a 1600x900 view gives 61.4 / (900/1600)
      // ≈ 109.2 units wide.
      float ratio = (float) height / (float) width;
      if (flipped) {
         // When flipped, the width is fixed at 61.4 units and the height follows the aspect ratio:
         // a 900x1600 view gives 61.4 / (900/1600) ≈ 109.2 units tall.
         float glHeight = 61.4f / ((float) width / (float) height);
         gl.glOrthof(0, 61.4f, glHeight, 0, -10, 10);
      } else {
         float glWidth = 61.4f / ratio;
         gl.glOrthof(0.0f, glWidth, 61.4f, 0.0f, -10, 10);
         String message = "GLTableView: glWidth " + glWidth;
      }
   }
   
   @Override
   protected final void initGl(GL10 gl) {
      // Dark brown, given as 0-255 components divided by 255.
      gl.glClearColor(26.0f / 255.0f, 18.0f / 255.0f, 5.0f / 255.0f, 1.0f);
      
      gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0Position, 0);
      gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light0Ambient, 0);
      gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light0Diffuse, 0);
      gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light0Specular, 0);
      
      gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, light1Position, 0);
      gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, light1Ambient, 0);
      gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, light1Diffuse, 0);
      gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR, light1Specular, 0);
      
      gl.glEnable(GL10.GL_LIGHTING);
      
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, materialAmbient, 0);
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, materialDiffuse, 0);
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, materialSpecular, 0);
      gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, materialShininess, 0);
      
      // With culling enabled below, only triangles wound clockwise in window coordinates are
      // drawn; the quads' index orders and the sphere model's winding must match this rule.
      gl.glFrontFace(GL10.GL_CW);
      
      gl.glEnable(GL10.GL_CULL_FACE);
      gl.glEnable(GL10.GL_COLOR_MATERIAL);
      
      gl.glColor4f(0.5f, 0.5f, 0.5f, 1.0f);
      
      // Default alpha blending; draw switches to additive for the arrows and then restores this.
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glEnable(GL10.GL_BLEND);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glShadeModel(GL10.GL_SMOOTH);
      
      // Without a depth test, overlap follows the order of calls in draw.
      gl.glDisable(GL10.GL_DEPTH_TEST);
      
      gl.glDisable(GL10.GL_ALPHA_TEST);
      gl.glDisable(GL10.GL_FOG);
      gl.glDisable(GL10.GL_DITHER);
      gl.glDisable(GL10.GL_STENCIL_TEST);
      
      gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
      gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_FASTEST);
      
      // These three arrays stay enabled for the renderer's life, so the quads and balls drawn here
      // must supply all three pointers.
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
   }
   
   @Override
   public final void loadResources(GL10 gl) {
      // Load the table model
      tableModel = new TiledPlane(context, gl);
      
      // Load a generic sphere model
      ObjModelLoader modelLoader = new ObjModelLoader(context,
            "sphere_ico_low.obj");
      
      // On a GL11 context these buffers are uploaded to VBOs below and the fields cleared.
      vertexBuffer = modelLoader.getVertexBuffer();
      normalBuffer = modelLoader.getNormalBuffer();
      texCoordBuffer = modelLoader.getTexCoordBuffer();
      indexBuffer = modelLoader.getIndexBuffer();
      indexCount = modelLoader.getIndexCount();
      
      arrowImage = new GLImage(gl, BitmapFactory.decodeResource(
            context.getResources(), R.drawable.arrows_place_white),
            BoundType.WIDTH, 6.6000004f);
      
      // Ball types map to tex_balls images numbered one lower (B1 to 0000, B15 to 0014), and WHITE
      // maps to 0015; a type not listed in the switch gets no entry.
      for (BallType bt : BallType.values()) {
         switch (bt) {
         case B1:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0000));
            break;
         case B10:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0009));
            break;
         case B11:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0010));
            break;
         case B12:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0011));
            break;
         case B13:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0012));
            break;
         case B14:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0013));
            break;
         case B15:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0014));
            break;
         case B2:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0001));
            break;
         case B3:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0002));
            break;
         case B4:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0003));
            break;
         case B5:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0004));
            break;
         case B6:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0005));
            break;
         case B7:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0006));
            break;
         case B8:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0007));
            break;
         case B9:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0008));
            break;
         case WHITE:
            textureMap.put(bt, TextureLoader.loadTextureFromResource(gl, context,
                  R.drawable.tex_balls0015));
            break;
         }
      }
      
      // Check for VBO support
      if (gl instanceof GL11) {
         // The buffers are uploaded once and the fields set to null, so from here on draw must
         // take the VBO path, which useVbo ensures.
         GL11 ggl = (GL11) gl;
         
         vboVertices = BufferCache.vertexBufferId(ggl, vertexBuffer);
         vertexBuffer = null;
         
         vboTexCoords = BufferCache.vertexBufferId(ggl, texCoordBuffer);
         texCoordBuffer = null;
         
         vboNormals = BufferCache.vertexBufferId(ggl, normalBuffer);
         normalBuffer = null;
         
         vboIndices = BufferCache.indexBufferId(ggl, indexBuffer);
         indexBuffer = null;
         
         useVbo = true;
      }
      
      // Each of these takes the GL object and loads a texture in its constructor, so they are
      // built here, where a GL object is available.
      ballShadow = new BallShadow(gl, context);
      aimLine = new TableLine(gl, context);
      cueStick = new CueStick(gl, context);
      
      // Runs only after every resource above has been created.
      if (loadListener != null) {
         loadListener.onReady();
         loadListener = null;
      }
   }
   
   @Override
   protected final void unloadResources(GL10 gl) {
      arrowImage.release(gl);
      tableModel.releaseTextures(gl);
      ballShadow.release(gl);
      
      cueStick.release(gl);
      
      // Deletes one texture per BallType value; unboxing requires each value to have a map entry
      // from loadResources.
      for (BallType bt : BallType.values()) {
         int[] textures = { (Integer) textureMap.get(bt) };
         gl.glDeleteTextures(1, textures, 0);
      }
   }
   
   /**
    * Sets the balls to be drawn.
    */
   public final void setBalls(Ball[] balls) {
      // The position arrays are resized to match each new balls array, because draw indexes them
      // in step with balls.
      ballXs = new float[balls.length];
      ballYs = new float[balls.length];
      this.balls = balls;
      for (Ball b : balls) {
         switch (b.bt) {
         case WHITE:
            whiteBall = b;
            break;
         }
      }
      
      // whiteBall is assigned only when a WHITE ball is present, so this logs only if no call so
      // far has supplied one.
      if (whiteBall == null) {
         Logger.log("GLRenderer: b_white still null!");
      }
   }
   
   /**
    * Sets the angle that the cue stick is pointing.
    */
   public final void setCueAngle(float angle) {
      // In degrees; it takes effect on the next draw.
      cueAngle = angle;
   }
   
   /**
    * Tell the renderer to show the cue stick.
    */
   public final void setShowCueStick(boolean show) {
      // The cue is drawn only when a white ball is also known.
      showCueStick = show;
   }
   
   /**
    * Sets the cue offset used to pull on the cue stick.
    */
   public final void setCueOffset(float offset) {
      cueOffset = offset;
   }
   
   /**
    * Tell the renderer to show the line across the table.
    */
   public final void setShowAimLine(boolean show) {
      showAimLine = show;
   }
   
   /**
    * Tells the renderer to show the white ball arrows.
    */
   public final void setShowArrows(boolean show) {
      // The arrows appear only while balls are set and a white ball is known.
      showArrows = show;
   }
}
