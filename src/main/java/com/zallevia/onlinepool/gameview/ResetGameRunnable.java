/*
 * Clears the activity's on-screen messages and then starts a new round, in that order.
 */
package com.zallevia.onlinepool.gameview;

final class ResetGameRunnable implements Runnable
{
	final GameActMP gameAct;

	ResetGameRunnable(GameActMP activity)
	{
		gameAct = activity;
	}

	@Override
	public final void run()
	{
		gameAct.clearMessages();
		gameAct.startRound();
	}

}
