/*
 * Surface view that routes touches overlay first, then handler, then the default view, and ties
 * its GLRenderer's texture lifetime to pause and resume.
 */
package com.zallevia.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.zallevia.opengl2d.Scene2d;

/**
 * A GLSurfaceView that hands touches to its overlay first, then to its touch handler, and has its
 * GLRenderer unload on pause and reload on resume, since the GL context and its textures are lost
 * in between.
 */
public class GLRendererSurfaceView extends GLSurfaceView
{
	/**
	 * Set only when the renderer passed to setRenderer is a GLRenderer; any other renderer still
	 * runs but gets no unload or reset.
	 */
	private GLRenderer renderer;
	private TouchHandler handler;
	private Scene2d overlay;

	public GLRendererSurfaceView(Context context)
	{
		super(context);
	}

	@Override
	public void setRenderer(Renderer renderer)
	{
		// Android allows setRenderer only once per view, so this reference is fixed from then on.
		if (renderer instanceof GLRenderer)
			this.renderer = (GLRenderer) renderer;
		super.setRenderer(renderer);
	}

	public final void setTouchHandler(TouchHandler handler)
	{
		this.handler = handler;
	}

	public final void setOverlay(Scene2d overlay)
	{
		this.overlay = overlay;
	}

	public final Scene2d getOverlayScene()
	{
		return overlay;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// When the overlay consumes the event, the touch handler never sees it.
		if (overlay != null && overlay.handleTouch(event))
			return true;
		return handler != null ? handler.handleTouch(event) : super.onTouchEvent(event);
	}

	@Override
	public void onPause()
	{
		// Unload runs before super.onPause so it happens while the renderer is still in use.
		if (renderer != null)
			renderer.unload();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// super.onResume comes first so the GL thread is running again before the renderer resets.
		super.onResume();
		if (renderer != null)
			renderer.reset();
	}
}
