/*
 * Touch callback for a GLRendererSurfaceView; its return value becomes onTouchEvent's result.
 */
package com.zallevia.opengl;

import android.view.MotionEvent;

/**
 * Receives the touch events of a GLRendererSurfaceView.
 */
public interface TouchHandler
{
	boolean handleTouch(MotionEvent event);
}
