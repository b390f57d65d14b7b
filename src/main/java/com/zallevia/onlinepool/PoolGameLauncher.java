/*
 * Hooks the pool game into the generic multiplayer client. Rules, highscores and preferences each
 * open their own activity, while startGame and startSpectate turn a server start package into a
 * Game. Both build the game from the package's extra data and store it on the PoolContext
 * application object. Only then do they launch the matching game activity for a result, so the
 * game is already in place when that activity starts.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Intent;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.game.Player;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.PoolGameExtraPkg;
import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.onlinepool.gameview.GameActMP;
import com.zallevia.onlinepool.gameview.GameActSPEC;
import com.zallevia.onlinepool.highscore.Highscore;

public final class PoolGameLauncher extends com.zallevia.mpclient.activity.GameLauncher {

	@Override
	public final void showTournamentInfo(Activity activity) {
		RulesAct.start(activity);
	}

	@Override
	public final void showHighscores(Activity activity) {
		activity.startActivity(Highscore.createIntent(activity, true));
	}

	@Override
	public final void startGame(Activity activity, GameStartPkg gameStart) {
		PoolContext poolContext = (PoolContext) activity.getApplicationContext();
		GameInfoPkg gameInfo = gameStart.getGameInfo();
		PoolGameExtraPkg extra = (PoolGameExtraPkg) gameInfo.getGameExtra();
		
		Player player1, player2;
		// Orders the players so that player1 is always the local one. If the local id matches
		// mPlayer2 instead, the two are swapped before the Game is built.
		if(gameStart.mPlayerLocal == gameInfo.mPlayer1.mPlayerId){
			player1 = new Player(gameInfo.mPlayer1);
			player2 = new Player(gameInfo.mPlayer2);
		} else {
			player1 = new Player(gameInfo.mPlayer2);
			player2 = new Player(gameInfo.mPlayer1);
		}
		Game game = new Game(
				gameInfo.getId(),
				gameInfo.mGameType, 
				extra.mBillardType, 
				extra.mBalls, 
				player1, 
				player2);
		
		game.setLastMoveTime(extra.idChatChan);
		// A played game starts in LOADING state, whereas a spectated one takes the table status
		// sent by the server.
		game.getTable().setStatus(TableStatus.LOADING);
		poolContext.setGame(game);
    	Intent intent = new Intent(activity, GameActMP.class);
    	activity.startActivityForResult(intent, 1);
	}

	@Override
	public final void startSpectate(Activity activity, GameStartPkg gameStart) {
		PoolContext poolContext = (PoolContext) activity.getApplicationContext();
		GameInfoPkg gameInfo = gameStart.getGameInfo();
		PoolGameExtraPkg extra = (PoolGameExtraPkg) gameInfo.getGameExtra();

		// balls still in their pocket animation count as pocketed
		for (Ball ball : extra.mBalls) {
			if (ball.isPocketAnimation) {
				ball.setPocketed(true);
				ball.isPocketAnimation = false;
			}
		}
		
		// Spectated games get id -1 and type SPECTATE, and they keep the server's player order
		// because no player is local.
		Game game = new Game(
				-1, 
				GameType.SPECTATE,
				extra.mBillardType, 
				extra.mBalls, 
				new Player(gameInfo.mPlayer1), 
				new Player(gameInfo.mPlayer2));
		// The turn is set from the start package, since a spectator joins a game already in
		// progress.
		game.setCurrPlayerById(gameStart.mPlayerFirstTurn);
		game.getTable().setStatus(extra.mTableStatus);
		
		poolContext.setGame(game);
		Intent intent = new Intent(activity, GameActSPEC.class);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public final void showPreferences(Activity activity) {
		Preferences.start(activity);
	}
}
