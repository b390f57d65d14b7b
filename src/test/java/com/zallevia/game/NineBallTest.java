/*
 * Checks nine-ball rules and the Bot9 player. Rule tests replay shot outcomes with
 * EightBallTest.endShot; the bot test lets Bot9 place the cue ball after a foul and then take a
 * real shot, which runs the world thread until awaitShot sees it finish.
 */
package com.zallevia.game;

import static com.zallevia.game.EightBallTest.awaitShot;
import static com.zallevia.game.EightBallTest.endShot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallevia.game.Ball.BallType;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class NineBallTest {
    private final Player p1 = new Player(1, "Player 1");
    private final Player p2 = new Player(2, "Player 2");
    private final Ball cue = new Ball(new Vect(17.15f, 50.962f), BallType.WHITE);
    private final Ball b1 = new Ball(new Vect(10f, 10f), BallType.B1);
    private final Ball b2 = new Ball(new Vect(25f, 20f), BallType.B2);
    private final Ball b9 = new Ball(new Vect(25f, 45f), BallType.B9);
    private final Game game = new Game(1, GameType.SP_BOT, BillardType.BALL9,
            new Ball[] { cue, b1, b2, b9 }, p1, p2);
    private final Table table = game.getTable();

    {
        // Both players start with mStrikes 3 in every test.
        p1.mStrikes = 3;
        p2.mStrikes = 3;
    }

    @Test
    public void theLowestBallMustBeHitFirst() {
        // The 1 is the lowest ball on the table, so hitting the 2 first is a foul and the turn
        // passes.
        endShot(table, b2);
        assertEquals(TableStatus.FOUL, table.status);
        assertSame(p2, game.getCurrPlayer());

        // Player 2 now hits the 1 first and pockets the 2, a legal pot, so player 2 keeps the
        // turn.
        endShot(table, b1, b2);
        assertEquals(TableStatus.AIM, table.status);
        assertSame(p2, game.getCurrPlayer());
    }

    @Test
    public void theNineWinsAfterALegalHitAndLosesOnAFoul() {
        // After a legal first hit on the 1, pocketing the 9 wins at once.
        endShot(table, b1, b9);
        assertEquals(TableStatus.ENDED, table.status);
        assertSame(p1, table.getWinner());

        Ball c = new Ball(new Vect(17.15f, 50.962f), BallType.WHITE);
        Ball one = new Ball(new Vect(10f, 10f), BallType.B1);
        Ball nine = new Ball(new Vect(25f, 45f), BallType.B9);
        // The second game reuses p1 and p2, but its table holds only the cue, the 1 and the 9.
        Game other = new Game(2, GameType.SP_TWO_PLAYERS, BillardType.BALL9,
                new Ball[] { c, one, nine }, p1, p2);
        // Hitting the 9 first while the 1 is on the table is a foul, so the 9 pocketed with it
        // makes the opponent the winner.
        endShot(other.getTable(), nine, nine);
        assertEquals(TableStatus.ENDED, other.getTable().status);
        assertSame(p2, other.getTable().getWinner());
    }

    @Test
    public void botPlacesTheCueBallAimsAndShoots() throws Exception {
        // FOUL with player 2, the bot, to move is the state in which the bot must place the cue
        // ball.
        game.setCurrPlayer(p2);
        table.setStatus(TableStatus.FOUL);
        final AtomicReference<Vect> aim = new AtomicReference<Vect>();
        AimListener listener = new AimListener() {
            public void onAimChosen(Vect angle) { aim.set(angle); }
        };

        // The first bot run only places the cue ball: its y moves from the spot, a PwmMove is
        // recorded and the table goes back to AIM.
        new Bot9(game, p2, table.getBallsOnTable(), table.cueBall, 3, listener).join();
        assertEquals(TableStatus.AIM, table.status);
        assertNotEquals(50.962f, cue.getMidPos().y, 0.01f);
        assertTrue(game.history.lastElement() instanceof PwmMove);

        // The second run, starting in AIM, chooses an aim, tells the listener and plays a
        // MoveEvent whose shot pockets the 1.
        new Bot9(game, p2, table.getBallsOnTable(), table.cueBall, 3, listener).join();
        assertNotNull(aim.get());
        assertTrue(game.history.lastElement() instanceof MoveEvent);
        awaitShot(table);
        assertTrue(b1.isPocketed());
        assertEquals(TableStatus.AIM, table.status);
        assertSame(p2, game.getCurrPlayer());
    }

    @Test
    public void aBotCancelledWhilePlanningItsAimDoesNotShoot() throws Exception {
        game.setCurrPlayer(p2);
        table.setStatus(TableStatus.AIM);
        Bot9 bot = new Bot9(game, p2, table.getBallsOnTable(), table.cueBall, 3, new AimListener() {
            public void onAimChosen(Vect angle) {}
        });
        // Cancelled before it can shoot, the bot must leave the table in AIM with nothing
        // recorded.
        bot.cancel();
        bot.join();
        assertEquals(TableStatus.AIM, table.status);
        assertTrue(game.history.isEmpty());
    }
}
