/*
 * Exercises the eight-ball rules through Game and Table without drawing anything. Each test builds
 * a game with a cue ball, the 1, the 8 and the 9, and either plays a real shot, which runs a world
 * thread, or replays a shot's outcome through endShot. It then checks the table status, whose turn
 * it is, the groups, scores and winner. awaitShot and endShot are static so that Make15Test and
 * NineBallTest reuse them.
 */
package com.zallevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallevia.game.Ball.BallType;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Game.Team;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.GameType;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class EightBallTest {
    private final Player p1 = new Player(1, "Player 1");
    private final Player p2 = new Player(2, "Player 2");
    private final Ball cue = new Ball(new Vect(12f, 30.7f), BallType.WHITE);
    private final Ball b1 = new Ball(new Vect(6f, 30.7f), BallType.B1);
    private final Ball b8 = new Ball(new Vect(17.15f, 10f), BallType.B8);
    private final Ball b9 = new Ball(new Vect(25f, 10f), BallType.B9);
    private final Game game = new Game(1, GameType.SP_TWO_PLAYERS, BillardType.BALL8,
            new Ball[] { cue, b1, b8, b9 }, p1, p2);
    private final Table table = game.getTable();

    /** Waits until the world thread of the shot has finished and the rules have set the status. */
    static void awaitShot(Table table) throws InterruptedException {
        // Polls every 50 ms for up to 20 s, then fails if the table is still in MOTION.
        long end = System.currentTimeMillis() + 20000;
        while (table.status == TableStatus.MOTION && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue("shot still running", table.status != TableStatus.MOTION);
    }

    /** Plays a shot's outcome through the table's world callbacks, as the world thread reports it. */
    static void endShot(Table table, Ball firstHit, Ball... pocketed) {
        // Results of an earlier endShot would otherwise count toward this shot.
        table.pocketedBalls.clear();
        // The table must be in MOTION before the world callbacks, just as a real shot leaves it.
        table.setStatus(TableStatus.MOTION);
        if (firstHit != null)
            table.onFirstHit(firstHit);
        for (Ball b : pocketed)
            table.onBallPocketed(b);
        // The rules are judged here, after the first hit and every pocketed ball have been
        // reported.
        table.onWorldFinished();
    }

    /**
     * Gives player 1 the full balls and player 2 the half balls, both with mStrikes 3, so the
     * tests run past the group choice.
     */
    private void assignGroups() {
        p1.mTeam = Team.FULL;
        p2.mTeam = Team.HALF;
        p1.mStrikes = 3;
        p2.mStrikes = 3;
    }

    @Test
    public void shotCollidesAndPocketsThenTheShooterGetsTheGroupAndKeepsTheTurn() throws Exception {
        final AtomicInteger collisions = new AtomicInteger();
        table.addListener(new TableListener() {
            public void onTableReset() { collisions.incrementAndGet(); }
            public void onBallChanged(Ball b) {}
            public void onStatusChanged(TableStatus ts_old, TableStatus ts_new) {}
        });
        // makeMove runs from AIM, and the test then expects the table in MOTION.
        table.setStatus(TableStatus.AIM);

        // The cue ball at x 12 is aimed along −x toward the 1 at x 6 on the same y, so a plain
        // shot pockets it.
        game.makeMove(new Vect(-1f, 0f), 0.3f, new Vect(0f, 0f));
        assertEquals(TableStatus.MOTION, table.status);
        awaitShot(table);

        // Counts onTableReset calls, which must happen at least once during the shot.
        assertTrue(collisions.get() > 0);
        assertTrue(b1.isPocketed());
        assertFalse(cue.isPocketed());
        assertFalse(b8.isPocketed());
        assertTrue(cue.getMidPos().x < 12f);
        assertEquals(TableStatus.AIM, table.status);
        assertSame(p1, game.getCurrPlayer());
        assertEquals(Team.FULL, p1.mTeam);
        assertEquals(Team.HALF, p2.mTeam);
        assertTrue(game.history.lastElement() instanceof MoveEvent);
    }

    @Test
    public void cueBallScratchIsAFoulAndRespotsTheCueBall() {
        assignGroups();
        // The 1 is hit first but the cue ball goes down, so the shot is a foul despite the legal
        // contact.
        endShot(table, b1, cue);

        assertEquals(TableStatus.FOUL, table.status);
        assertSame(p2, game.getCurrPlayer());
        assertFalse(cue.isPocketed());
        // The respotted cue ball sits at x 17.15 and keeps y 30.7.
        assertEquals(17.15f, cue.getMidPos().x, 0.01f);
        assertEquals(30.7f, cue.getMidPos().y, 0.01f);
        assertEquals(-15, p1.getScore());
    }

    @Test
    public void firstContactWithTheOpponentsGroupIsAFoul() {
        assignGroups();
        // The 9 is in player 2's half group, so hitting it first is a foul even though nothing is
        // pocketed.
        endShot(table, b9);

        assertEquals(TableStatus.FOUL, table.status);
        assertSame(p2, game.getCurrPlayer());
        assertEquals(-15, p1.getScore());
    }

    @Test
    public void pocketingAnOpponentsBallPassesTheTurn() {
        assignGroups();
        // The first contact is legal, but only the opponent's 9 drops, so the turn passes with no
        // foul.
        endShot(table, b1, b9);

        assertEquals(TableStatus.AIM, table.status);
        assertSame(p2, game.getCurrPlayer());
    }

    @Test
    public void blackBeforeTheGroupIsClearedLosesAndAfterItWins() {
        assignGroups();
        // With group balls still left and mStrikes 3, potting the black loses the game for the
        // shooter.
        endShot(table, b1, b8);
        assertEquals(TableStatus.ENDED, table.status);
        assertSame(p2, table.getWinner());

        // The second game differs: the shooter has mStrikes 5 and only the cue, the black and a
        // half ball are on the table, so the same black pot wins.
        Ball cue2 = new Ball(new Vect(17f, 50f), BallType.WHITE);
        Ball black = new Ball(new Vect(17f, 20f), BallType.B8);
        Player q1 = new Player(1, "Player 1"), q2 = new Player(2, "Player 2");
        Game cleared = new Game(2, GameType.SP_TWO_PLAYERS, BillardType.BALL8,
                new Ball[] { cue2, black, new Ball(new Vect(25f, 10f), BallType.B9) }, q1, q2);
        q1.mTeam = Team.FULL;
        q2.mTeam = Team.HALF;
        q1.mStrikes = 5;
        // The black is both the first ball hit and the one pocketed.
        endShot(cleared.getTable(), black, black);
        assertEquals(TableStatus.ENDED, cleared.getTable().status);
        assertSame(q1, cleared.getTable().getWinner());
    }

    @Test
    public void blackOnTheBreakWins() {
        // No groups are set here, so the black pocketed on this shot wins outright and leaves
        // mTeam unassigned.
        endShot(table, b1, b8);

        assertEquals(TableStatus.ENDED, table.status);
        assertSame(p1, table.getWinner());
        assertNull(p1.mTeam);
    }

    @Test
    public void aBotCancelledWhilePlanningItsAimDoesNotShoot() throws Exception {
        table.setStatus(TableStatus.AIM);
        // The bot gets player 1, the balls on the table, the cue ball, the 8 and a level of 3; its
        // aim callback does nothing.
        Bot8Ball bot = new Bot8Ball(game, p1, table.getBallsOnTable(), cue, b8, 3, new AimListener() {
            public void onAimChosen(Vect angle) {}
        });
        // join waits until the bot's thread has ended, so the checks below see its final effect.
        bot.cancel();
        bot.join();
        assertEquals(TableStatus.AIM, table.status);
        assertTrue(game.history.isEmpty());
    }
}
