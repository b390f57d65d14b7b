package com.zallevia.game;

import com.zallevia.helpers.Logger;
import com.zallevia.lib.Vect;

import java.util.Random;

/**
 * Base for bot threads: planMove runs while the bot is the game's running bot, and applyMove runs
 * after it is released.
 */
public abstract class Bot extends Thread
{
	public final Game game;
	public final Player player;
	public final Ball[] balls;
	public final int strength;
	public Bot(Game game, Ball[] balls, Player player, int strength)
	{
		this.game = game;
		this.player = player;
		this.balls = balls;
		this.strength = strength;
		
		String msg = "Bot: new, strength " + strength + ", balls " + this.balls.length;
		
		this.setName("pool-bot");
	}
	
	@Override
	public final void run()
	{
		
		// Only one bot may plan at a time. A non-null running bot means another bot holds the game,
		// so this thread ends without moving.
		synchronized(game)
		{
			if(game.getRunningBot() != null)
			{
				Logger.log("Bot: game already has running bot, abort start!");
				return;
			}
			
			game.setRunningBot(this);
		}
		
		planMove();
		
		// One-second pause between planning and applying; an interrupt only cuts the pause short.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {}
			
		// Released before applyMove, so another bot can start while this move is being applied.
		game.setRunningBot(null);
		
		applyMove();
	}
	protected abstract void planMove();
	protected abstract void applyMove();
	
	/**
	 * Random aim error depending on strength: widest on strength 1, narrower on strength 2, none otherwise.
	 * @return offset in [-5; 4.95] for strength 1, about [-1.82; 1.8] for strength 2 and 0 else
	 */
	public final float randomAimOffset()
	{
		float offset = 0;
		switch(strength)
		{
			// casual, widest spread
			case 1:
				offset = (new Random()).nextInt(200);
				offset = (offset - 100) / 20f;
				break;
			
			// medium, narrower spread
			case 2:
				offset = (new Random()).nextInt(200);
				offset = (offset - 100) / 55f;
				break;
				
			// hard, exact aim
			case 3:
			default:
				offset = 0;
				break;
		}
		return offset;
	}
	
	/**
	 * Checks whether another ball lies on the white ball's line along aim before the target is
	 * reached.
	 */
	public final boolean isPathClear(Ball cueBall, Ball ballToHit, Vect aim)
	{
		Vect cuePos = cueBall.getMidPos();
		float ballToShootDist = cuePos.distanceTo(ballToHit.getMidPos());
		for(Ball b : balls)
		{
			if(b == cueBall || b == ballToHit) continue;
			Vect bPos = b.getMidPos(); 
			// Only balls no farther from the white ball than the target are checked.
			if(bPos.distanceTo(cuePos) > ballToShootDist) continue;
			double[] hits = BounceSolver.solveBounce(cuePos, aim, bPos, new Vect(0, 0));
			
			// A positive root means the moving white ball touches this ball ahead of its start. A
			// NaN root (no contact) fails both tests.
			if(hits[0] > 0 || hits[1] > 0)
				return false;
		}
		return true;
	}
		
	/**
	 * Unlike isPathClear, every other ball is checked here, with no distance cut, along reverseAim
	 * from the target.
	 */
	public final boolean isShotClear(Ball ballToShoot, Vect reverseAim)
	{
		Vect ballPos = ballToShoot.getMidPos();
		for(Ball b : balls)
		{
			if(b == ballToShoot) continue;
			Vect bPos = b.getMidPos();

			double[] hits = BounceSolver.solveBounce(ballPos, reverseAim, bPos, new Vect(0, 0));
			
			if(hits[0] > 0 || hits[1] > 0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Only sets the flag; the thread is not interrupted and subclasses decide where to check it.
	 */
	public final void cancel()
	{
		stopped = true;
	}
	public volatile boolean stopped = false;
}
