/*
 * Creates a LoadTableTask for the GameAct, stores it in the activity's task field and starts it.
 */
package com.zallevia.onlinepool.gameview;

final class AsyncStarter implements Runnable {
	final GameAct activity;

	AsyncStarter(final GameAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.task = new LoadTableTask(this);
		activity.task.execute(new Void[0]);
	}
}
