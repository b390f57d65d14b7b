/*
 * Base renderer that runs a per-frame state machine on the GL thread. At start or after reset it
 * skips one frame, clears BufferCache on the next frame, and calls loadResources on the frame
 * after that. From then on each frame draws the subclass scene and an optional overlay. unload,
 * called from another thread, sets a flag that the next onDrawFrame acts on, then polls loaded
 * until it clears or 1.5 seconds pass.
 */
package com.zallevia.opengl;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zallevia.general.ThreadUtils;
import com.zallevia.opengl2d.Scene2d;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLRenderer implements GLSurfaceView.Renderer
{
	private long frameCount;
	private long lastFpsTime;
	private long lastFrameTime = 0;
	
	public int height;
	public int width;
	public boolean landscape = false;
	
	/**
	 * Volatile because unload polls it from a thread other than the GL thread.
	 */
	private volatile boolean loaded = false;
	private boolean skipFrame = true;
	private boolean needsCacheClear = true;
	private boolean needsLoad = true;
	/**
	 * Volatile because unload sets it from another thread.
	 */
	private volatile boolean needsUnload = false;
	
	private Scene2d overlay = null;
	
	public final GLRendererSurfaceView surface;
	
	public GLRenderer(GLRendererSurfaceView surface)
	{
		this.surface = surface;
		if (this.surface == null)
			Log.e("droidlib", "GLRenderer: surface is null!");
	}
	
	@Override
	public synchronized void onDrawFrame(GL10 gl)
	{
		// Only one branch runs per call, so each phase takes its own frame, and an unload request
		// comes first.
		if (needsUnload)
		{
			needsUnload = false;
			
			if (overlay != null)
				overlay.loadTextures(gl);
			
			unloadResources(gl);
			
			loaded = false;
		}
		else if(skipFrame)
		{
			skipFrame = false;
		}
		else if(needsCacheClear)
		{
			BufferCache.clearCache();
			needsCacheClear = false;
		}
		else if(needsLoad)
		{
			Log.i("droidlib", "GLRenderer: load");
			loadResources(gl);
			needsLoad = false;
			loaded = true;
		}
		else if(loaded)
		{
			frameCount++;
			// lastFpsTime starts at 0, so the first drawn frame logs at once. After that, e.g. 90
			// frames over 3000 ms logs 30 fps.
			if(lastFpsTime + 3000 < System.currentTimeMillis())
			{
				Log.i("GLRenderer", "fps " + ((float)frameCount) / ((System.currentTimeMillis()-lastFpsTime) / 1000F));
				frameCount = 0;
				lastFpsTime = System.currentTimeMillis();
			}
			
			this.draw(gl);
			
			if (overlay != null)
				overlay.draw(gl);

			long dt = System.currentTimeMillis() - lastFrameTime;
			
			// Frames are paced to at least 28 ms apart: a frame that took 10 ms sleeps 18 more,
			// which caps the rate near 35 fps.
			if (dt < 28)
				ThreadUtils.sleep(28 - dt);
			lastFrameTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
        this.width = width;
        this.height = height;
        // A square surface counts as portrait.
        if (height >= width) landscape = false; else landscape = true;
        
        gl.glViewport(0, 0, width, height);
        
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		// The projection matrix is reset to identity before subclasses set it up, and the
		// modelview is reset afterwards for draw.
		setupProjection(gl);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		initGl(gl);
	}
	
	protected abstract void setupProjection(GL10 gl);
	protected abstract void initGl(GL10 gl);
	protected abstract void draw(GL10 gl);
	protected abstract void loadResources(GL10 gl);
	protected abstract void unloadResources(GL10 gl);
	
	/**
	 * Takes the surface's overlay, to draw over the scene and unload with it, and schedules a cache
	 * clear and a reload, starting with one skipped frame.
	 */
	public final synchronized void reset()
	{
		// A null overlay means nothing is drawn over the scene.
		overlay = surface.getOverlayScene();
		
		needsLoad = true;
		needsCacheClear = true;
		skipFrame = true;
	}
	
	/**
	 * Blocks the caller until the GL thread clears loaded. Called on the GL thread itself, it can
	 * only time out. After it returns, nothing loads again until reset sets needsLoad.
	 */
	public final void unload()
	{
		if (loaded)
		{
			long startTime;
			needsUnload = true;
			startTime = System.currentTimeMillis();
			while (loaded)
			{
				// On timeout, needsUnload stays set, so the unload still happens on a later frame.
				if (startTime + 1500 < System.currentTimeMillis())
				{
					Log.e("droidlib", "GLRenderer: unload failed, skip");
					return;
				}
				ThreadUtils.sleep(10);
			}
			Log.i("droidlib", "GLRenderer: unloaded");
		}
		else
		{
			Log.e("droidlib", "GLRenderer: unload() called, but not loaded yet");
		}
	}
}
