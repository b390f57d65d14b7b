/*
 * Runs one-player MAKE15 games through EightBallTest.endShot and checks scoring, the win or loss
 * on the black, and a scratch. Player 2 only ever appears as the winner when player 1 loses, since
 * turns never pass in this mode.
 */
package com.zallevia.game;

import static com.zallevia.game.EightBallTest.endShot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zallevia.game.Ball.BallType;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;

import org.junit.Test;

public class Make15Test {
    /**
     * The two players carry negative ids, −5 and −4.
     */
    private final Player p1 = new Player(-5, "Player 1");
    private final Player p2 = new Player(-4, "Opponent");
    private final Ball cue = new Ball(new Vect(17.15f, 50.962f), BallType.WHITE);
    private final Ball b1 = new Ball(new Vect(10f, 10f), BallType.B1);
    private final Ball b12 = new Ball(new Vect(25f, 20f), BallType.B12);
    private final Ball b8 = new Ball(new Vect(17f, 30f), BallType.B8);
    private final Game game = new Game(1, GameType.SP_ONE_PLAYER, BillardType.MAKE15,
            new Ball[] { cue, b1, b12, b8 }, p1, p2);
    private final Table table = game.getTable();

    @Test
    public void clearingTheBallsThenTheBlackWins() {
        // Hitting the 1 first and pocketing the 1 and 12 is legal, so player 1 keeps the turn with
        // a score of 52.
        endShot(table, b1, b1, b12);
        assertEquals(TableStatus.AIM, table.status);
        assertSame(p1, game.getCurrPlayer());
        assertEquals(52, p1.getScore());

        // Only the black is left now, so pocketing it wins.
        endShot(table, b8, b8);
        assertEquals(TableStatus.ENDED, table.status);
        assertSame(p1, table.getWinner());
    }

    @Test
    public void theBlackBeforeTheOtherBallsLoses() {
        // Pocketing the black while the 1 and 12 remain ends the game with the opponent as winner.
        endShot(table, b8, b8);

        assertEquals(TableStatus.ENDED, table.status);
        assertSame(p2, table.getWinner());
    }

    @Test
    public void aScratchIsAFoulAndPlayerOneShootsAgain() {
        // A scratch costs player 1 a score of −100, yet with a single player the turn stays with
        // player 1.
        endShot(table, b1, cue);

        assertEquals(TableStatus.FOUL, table.status);
        assertSame(p1, game.getCurrPlayer());
        assertEquals(-100, p1.getScore());
    }
}
