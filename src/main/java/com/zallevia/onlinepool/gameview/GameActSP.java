/*
 * Runs a local game against a bot, on one shared device, alone or in practice, driven by table
 * status changes. Each change is passed to handleTableStatus, which enables the shot controls when
 * the current player may move and otherwise shows the opponent's turn. On a bot turn it builds a
 * Bot8Ball or Bot9 over the balls now on the table and hands it this activity, which implements
 * AimListener; onAimChosen draws a reported aim on the table view. At ENDED it works out the win
 * flag by game type and shows the win dialog, and onStatusChanged then unlocks achievements.
 */
package com.zallevia.onlinepool.gameview;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zallevia.game.AimListener;
import com.zallevia.game.Ball;
import com.zallevia.game.Bot;
import com.zallevia.game.Bot8Ball;
import com.zallevia.game.Bot9;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Player;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.helpers.Logger;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;
import com.zallevia.onlinepool.Achievements;
import com.zallevia.onlinepool.Achievements.Achiev;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

public class GameActSP extends GameAct implements AimListener {

	/**
	 * Latest bot built by handleTableStatus on a bot turn; it is replaced at each such status,
	 * stays null until the first one, and stopGame cancels it.
	 */
	private Bot bot;
	/**
	 * Copied from player2 in onCreate and passed to every new bot; stays 0 when the game was not
	 * yet set at creation.
	 */
	private int botStrength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (game != null) {
			botStrength = game.player2.mBotStrength;
		}
	}

	@Override
	public final boolean isMultiplayer() {
		return true;
	}

	@Override
	public final void stopGame() {
		if (bot != null) {
			bot.cancel();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Touches first clear the shown messages, then go to the base class as usual.
		super.clearMessages();
		return super.onTouch(v, e);
	}

	@Override
	public final void startGame() {
		// With no current player yet, the local player1 takes the first turn, so handleTableStatus
		// has someone to check.
		if (game.getCurrPlayer() == null) {
			game.setCurrPlayer(game.getPlayer1());
		}
		TableStatus tableStatus;
		tableStatus = game.getTable().status;
		handleTableStatus(tableStatus);

	}

	@Override
	public final void onAimChosen(Vect point) {
		tableView.setAim(point);
	}

	@Override
	public final void onStatusChanged(TableStatus newStatus, TableStatus oldStatus) {
		super.onStatusChanged(newStatus, oldStatus);
		// Every status, MOTION included, goes through handleTableStatus before the turn label and
		// achievements are handled.
		handleTableStatus(newStatus);

		// update turn display
		if ((game.gameType == GameType.SP_TWO_PLAYERS)
				&& (newStatus != TableStatus.MOTION)
				&& (oldStatus == TableStatus.MOTION)) {
			// Two-player mode updates the turn label once a shot has settled, that is when the
			// table leaves MOTION.
			handler.post(new SpTurnLabelTask(this));
		}

		// Achievements only when the local player is the winner. BLACK_BREAK needs the winner to
		// have at most one strike. Anyone may move in Make 15, where only player1 plays.
		if ((newStatus == TableStatus.ENDED)) {
			Player plWin = game.getTable().getWinner();
			if (game.canMove(plWin) && (game.billardType != BillardType.MAKE15 || plWin == game.player1)) {
				// achievements
				if (game.gameType == GameType.SP_BOT) {
					Achievements.unlockAchievement(poolContext, Achiev.BOT_BEAT, handler);
				}
				if (game.getTable().getWinner().mStrikes <= 1) {
					Achievements.unlockAchievement(poolContext, Achiev.BLACK_BREAK, handler);
				}
			}
		}
	}

	private void handleTableStatus(TableStatus tableStatus) {
		Player plCurr = game.getCurrPlayer();
		if (plCurr == null) {
			// Only logged; the null is still passed on to canMove below.
			Logger.log("GameActSP: plCurr is null");
		}

		// Whether the current player may move picks the branch: local controls, or the opponent's
		// turn with a possible bot.
		if (game.canMove(plCurr)) {
			if (tableStatus == TableStatus.MOTION) {
				refreshClock();
				updateShootState(false, tableStatus);
				setTurnEnabled(false);
			}
			if (tableStatus == TableStatus.BREAK) {
				showBottomMessage(getResources().getString(
						R.string.game_break_placewhite));
				updateShootState(false, tableStatus);
				setTurnEnabled(false);
			}
			if (tableStatus == TableStatus.FOUL) {
				showBottomMessage(getResources().getString(
						R.string.game_foul_placewhite));
				updateShootState(false, tableStatus);
				setTurnEnabled(false);
				handler.post(new SpFoulRedrawTask(this));
			}
			if (tableStatus == TableStatus.AIM) {
				refreshClock();
				updateShootState(true, tableStatus);
				setTurnEnabled(true);
				handler.post(new SpAimRedrawTask(this));
			}

		} else {
			PoolContext.checkState();
			showBottomMessage(game.getCurrPlayer().mName
					+ getResources().getString(R.string.game_turn_opponent));
			updateShootState(false, tableStatus);
			setTurnEnabled(false);

			// bot on turn: create the bot for the current table
			if (game.gameType == GameType.SP_BOT
					&& (tableStatus == TableStatus.AIM
							|| tableStatus == TableStatus.BREAK || tableStatus == TableStatus.FOUL)) {
				// These balls are the table's balls at this moment, so a bot built here always
				// works on the current layout.
				Ball[] ballsTable = game.getTable().getBallsOnTable();
				if (ballsTable == null) {
					Logger.log("GameActSP: ballsTable is null!");
				}
				// Only 8-ball and 9-ball get a bot; for other types the bot field keeps whatever
				// it held before.
				switch (game.billardType) {
				case BALL8:
					bot = new Bot8Ball(game, game.player2, ballsTable,
							game.getTable().cueBall, game.getTable().eightBall, botStrength,
							this);
					break;
				case BALL9:
					bot = new Bot9(game, game.player2, ballsTable,
							game.getTable().cueBall, botStrength, this);
					break;
				default:
					break;
				}
			}
		}
		// reset timer for break shots
		if (tableStatus == TableStatus.BREAK) {
			// The break timer restarts each time a BREAK status is handled, whoever is to break.
			createdTime = System.currentTimeMillis();
		}
		// show the winning notification
		if (tableStatus == TableStatus.ENDED) {
			refreshClock();
			updateShootState(false, tableStatus);
			setTurnEnabled(false);
			Player plWin = game.getTable().getWinner();
			boolean win = false;
			// In practice and two-player games the win flag follows canMove of the winner; with a
			// bot or one player it is set only when player1 wins; other types keep false.
			switch (game.gameType) {
			case SP_PRACTICE:
			case SP_TWO_PLAYERS:
				win = (game.canMove(plWin)); // win if current player
				break;
			case SP_BOT:
			case SP_ONE_PLAYER:
				win = (plWin == game.getPlayer1()); // win if player
				break;
			default:
				break;
			}
			// The second argument is true only for bot games or Make 15.
			showWinDialog(win, (game.gameType == GameType.SP_BOT || game.billardType == BillardType.MAKE15));
		}
	}
}
