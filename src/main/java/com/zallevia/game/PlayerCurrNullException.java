/*
 * Unchecked, so methods that throw it need not declare it; it carries only a message.
 */
package com.zallevia.game;

/**
 * Reported when a move is made while the game has no current player.
 */
public final class PlayerCurrNullException extends RuntimeException
{
	public PlayerCurrNullException(String message)
	{
		super(message);
	}
}
