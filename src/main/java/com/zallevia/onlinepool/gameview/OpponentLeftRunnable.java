/*
 * Picks a title and message by game type, builds an OpponentLeftDialog from them with a
 * return-labelled negative button, stores it in the activity's dialog field and shows it unless
 * the activity is finishing.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.mpclient.GameType;
import com.zallevia.onlinepool.R;

final class OpponentLeftRunnable implements Runnable
{
	final GameActMP gameAct;

	OpponentLeftRunnable(GameActMP activity)
	{
		gameAct = activity;
	}

	@Override
	public final void run()
	{
		int msgResource;
		int titleResource;

		// Spectators get the game-end text; every other game type gets the opponent-left text.
		if(gameAct.game.gameType == GameType.SPECTATE)
		{
			msgResource = R.string.game_spectate_game_end;
			titleResource = R.string.game_spectate_game_end_title;
		}
		else
		{
			msgResource = R.string.diag_game_opponent_left;
			titleResource = R.string.diag_game_opponent_left_title;
		}

		gameAct.dialog = new OpponentLeftDialog(this, gameAct.activity,
				gameAct.getResources().getString(titleResource),
				gameAct.getResources().getString(msgResource));

		gameAct.dialog.setNegativeText(gameAct.getResources().getString(R.string.btn_return));

		if(!gameAct.activity.isFinishing())
			gameAct.dialog.show();
	}

}
