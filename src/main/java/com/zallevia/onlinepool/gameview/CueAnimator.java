/*
 * Runs as its own thread and turns the aim through TableControl by 0.2 times the pull level per
 * step until requestStop. After the first step it waits 500 ms, then repeats every 70 ms; e.g.
 * pull level 2 turns 0.4 per step.
 */
package com.zallevia.onlinepool.gameview;

public final class CueAnimator extends Thread {
	private int pullLevel;
	private final float pullStep = .2F;
	private TableControl control;

	/**
	 * Volatile so the loop sees a stop requested from another thread.
	 */
	private volatile boolean stopped = false;

	public CueAnimator(final int pull_state, final TableControl control) {
		this.pullLevel = pull_state;
		this.control = control;
		start();
	}

	public void requestStop() {
		stopped = true;
	}

	@Override
	public void run() {
		// one step right away, then repeat after a short delay until stopped
		control.rotateAim(pullStep * pullLevel);
		try {
			Thread.sleep(500);
		} catch (final Exception e) {
		}
		while (!stopped) {
			try {
				control.rotateAim(pullStep * pullLevel);
				Thread.sleep(70);
			} catch (final Exception e) {
			}
		}
	}
}
