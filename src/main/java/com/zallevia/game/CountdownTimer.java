/*
 * Self-starting thread that reports the whole seconds left to the listener once a second. It calls
 * handleTurnTimeout after the limit, unless cancel ran first.
 */
package com.zallevia.game;

public final class CountdownTimer extends Thread
{
	final Game game;
	public CountdownTimer(Game game)
	{
		super();
		this.game = game;

		this.setName("countdown");
		this.start();
	}
	@Override
	public final void run()
	{
		long timeElapsed = 0;
		
		while(timeElapsed < game.turnTimeLimit)
		{
			if(stopped) return;

			// For a 30000 ms limit, the ticks are 30, 29, … 1.
			int clock = (int)(game.turnTimeLimit / 1000) - (int)(timeElapsed / 1000);
			
			if(game.listener != null)
			{
				game.listener.onCountdownTick(clock);
			}
			
			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
			
			timeElapsed += 1000;
		}
		if(stopped) return;
		
		game.handleTurnTimeout();
	}
	
	public final void cancel()
	{
		this.stopped = true;
	}
	
	private volatile boolean stopped = false;
}
