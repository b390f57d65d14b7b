package com.zallevia.game;

/**
 * onCountdownTick is called on the countdown thread, not the caller's.
 */
public interface GameListener
{
	public void onTurnChanged(Player player);
	public void onPlayersSet(Player p1, Player p2);
	public void onCountdownTick(int value);
	public void onAimEnabled(boolean current);
}
