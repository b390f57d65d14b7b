/*
 * Builds a kicked-from-game dialog for a multiplayer game activity, stores it in the activity's
 * dialog field and shows it; its negative button, labelled with the return text, leaves the game.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.onlinepool.R;

final class KickedRunnable implements Runnable
{
	final GameActMP gameAct;

	KickedRunnable(GameActMP activity)
	{
		gameAct = activity;
	}

	@Override
	public final void run()
	{
		gameAct.dialog = new KickedDialog(this, gameAct.activity,
				gameAct.getResources().getString(R.string.game_kicked_title),
				gameAct.getResources().getString(R.string.game_kicked));

		gameAct.dialog.setNegativeText(gameAct.getResources().getString(R.string.btn_return));

		// Showing is skipped while the activity is finishing, but the dialog is still stored in
		// gameAct.dialog.
		if(!gameAct.activity.isFinishing())
			gameAct.dialog.show();
	}

}
