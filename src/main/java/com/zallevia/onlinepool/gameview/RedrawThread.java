/*
 * Render loop for a TableView. Each pass locks the surface canvas, calls onDraw while holding the
 * holder's monitor, posts the canvas, and sleeps so that a frame takes about 30 ms. Stopping sets
 * a volatile flag, then busy-waits in 10 ms steps until the loop's end sets the view's
 * redrawFinished flag.
 */
package com.zallevia.onlinepool.gameview;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.zallevia.general.ThreadUtils;

final class RedrawThread extends Thread {

	final TableView tableView;
	private volatile boolean stopped = false;
	private SurfaceHolder holder;
	private TableView view;

	public RedrawThread(TableView tableView, SurfaceHolder holder,
			TableView view) {
		super();
		this.tableView = tableView;
		this.holder = holder;
		this.view = view;
		setName("TableView-Redraw");
	}

	@Override
	public void run() {
		while (!stopped) {
			Canvas c = holder.lockCanvas(null);
			final long gap;
			try {
				synchronized (holder) {
					final long start = System.currentTimeMillis();
					view.onDraw(c);
					gap = System.currentTimeMillis() - start;
				}
			} finally {

				// lockCanvas can return null while the surface isn't valid; onDraw returns early
				// on null, and only a canvas that was actually locked is posted.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}

			// aim for about 33 frames per second, but sleep at least 5 ms
			long next_sleep = 1000 / 33 - gap;
			// 1000 / 33 is 30 in integer math, so a 10 ms draw sleeps 20 ms and a 28 ms draw
			// sleeps the 5 ms floor.
			next_sleep = next_sleep < 5 ? 5 : next_sleep;
			try {
				Thread.sleep(next_sleep);
			} catch (final InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		tableView.redrawFinished = true;
	}

	public boolean isRunning() {
		return !stopped;
	}
	
	public void requestStop() {
		stopAndWait();
	}

	public void stopAndWait() {
		this.stopped = true;

		// Blocks the caller until run has left its loop, so a frame that is still drawing finishes
		// before the caller goes on.
		while (!tableView.redrawFinished)
			ThreadUtils.sleep(10);
	}
}
