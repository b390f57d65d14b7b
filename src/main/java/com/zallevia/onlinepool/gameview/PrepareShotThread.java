/*
 * Runs one shot on its own thread. While aiming, it raises the shot power over time and draws it
 * on the table view, then it animates the cue pulling back. Unless cancelled, it then rounds the
 * aim, power and spin, sends them to the server in multiplayer games and applies the move locally.
 * stopAiming ends only the first loop, and cancel ends both loops and skips the shot. The flags
 * are volatile so that writes from another thread are seen here, and shotThreadDone runs at the
 * end in every case.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.helpers.MathUtil;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;

final class PrepareShotThread extends Thread
{
	final GameAct gameAct;

	private float shotPower = 0;

	private volatile boolean cancelled = false;

	private volatile boolean aiming = true;

	private volatile boolean animating = true;

	public PrepareShotThread(GameAct activity)
	{
		gameAct = activity;
		setName("prepare-shot");
		setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * Ends both loops and skips the shot, but shotThreadDone still runs afterwards.
	 */
	public final void cancel()
	{
		cancelled = true;
		aiming = false;
		animating = false;
	}

	public final synchronized void stopAiming()
	{
		aiming = false;
	}

	@Override
	public final void run()
	{
		// aim
		long sleepTime = 0;
		while(aiming)
		{
			try
			{
				Thread.sleep(50);
				sleepTime += 50;
				// Power grows by 0.025 per 50 ms tick and reaches 1 after 2000 ms (40 ticks). At
				// 1, aiming stops by itself and that tick draws nothing.
				shotPower = (float) sleepTime / 2000;
				if(shotPower >= 1)
				{
					shotPower = 1;
					stopAiming();
				}
				else
					gameAct.tableView.setShotPower(shotPower);
			}
			catch(InterruptedException e)
			{
				// An interrupt does not end the loop; only the flags do.
				e.printStackTrace();
			}
		}

		gameAct.updateShootState(false, gameAct.game.getTable().status);

		gameAct.setTurnEnabled(false);
		// pull back shot
		float duration = 0;
		long backTime = 0;
		while(duration < 300 && animating)
		{
			try
			{
				Thread.sleep(20);
				backTime += 20;
				// The pull-back falls off quadratically: at 100 ms duration is 30 and 90% of the
				// power is drawn, and the loop ends at 320 ms, when duration is 307.2.
				duration = backTime * backTime * 0.003f;
				gameAct.tableView.setShotPower(shotPower * (1 - duration / 300));
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// The last pull-back step can draw a slightly negative power (1 - 307.2/300), so the view
		// is set back to 0.
		gameAct.tableView.setShotPower(0);

		if(!cancelled)
		{
			Vect direction = gameAct.tableView.getAim();
			// The same rounded values are sent and passed to makeMove, so the local move matches
			// the message.
			float dirX = (float) MathUtil.roundTo3Places(direction.x);
			float dirY = (float) MathUtil.roundTo3Places(direction.y);
			float power = (float) MathUtil.roundTo3Places(shotPower);
			float spinX = (float) MathUtil.roundTo3Places(
					gameAct.spinView.spinX);
			float spinY = (float) MathUtil.roundTo3Places(
					gameAct.spinView.spinY);

			if(gameAct.game.gameType == GameType.MP)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("g:m:")
						.append(dirX).append(':')
						.append(dirY).append(':')
						.append(power).append(':')
						.append(spinX).append(':')
						.append(spinY);
				((OnlineGameClient) gameAct.poolContext.getGameClient()).send(sb.toString());
			}

			gameAct.game.makeMove(new Vect(dirX, dirY), power, new Vect(spinX, spinY));
		}

		gameAct.shotThreadDone();
	}
}
