/*
 * Moves the table from BREAK to AIM when run; any other table status is left unchanged.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.game.Table.TableStatus;

final class SetAimStatusRunnable implements Runnable
{
	final GameActMP gameAct;

	SetAimStatusRunnable(GameActMP activity)
	{
		gameAct = activity;
	}

	@Override
	public final void run()
	{
		if(gameAct.game.getTable().status == TableStatus.BREAK)
			gameAct.game.getTable().setStatus(TableStatus.AIM);
	}
}
