/*
 * Toggles the ad layout for the given player's turn. It is hidden while a game exists and that
 * player can move, and shown otherwise, including when there is no game.
 */
package com.zallevia.onlinepool.gameview;

import android.view.View;

import com.zallevia.game.Player;

final class UpdateTurnViewRunnable implements Runnable
{
	final GameAct gameAct;

	final Player currentPlayer;

	UpdateTurnViewRunnable(GameAct activity, Player player)
	{
		gameAct = activity;
		currentPlayer = player;
	}

	@Override
	public final void run()
	{
		if(gameAct.game != null && gameAct.game.canMove(currentPlayer))
		{
			// INVISIBLE keeps the layout's space, so the surrounding views do not shift.
			gameAct.adLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			gameAct.adLayout.setVisibility(View.VISIBLE);
		}
	}
}
