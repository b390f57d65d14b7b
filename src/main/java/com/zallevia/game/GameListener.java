/*
 * Callbacks a game uses to report turns, players, countdown and aim state.
 */
package com.zallevia.game;

public interface GameListener
{
	public void onTurnChanged(Player player);
	public void onPlayersSet(Player timedOut, Player next);
	public void onCountdownTick(int secondsLeft);
	public void onAimEnabled(boolean enabled);
}
