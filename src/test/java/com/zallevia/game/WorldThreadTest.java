/*
 * Runs a WorldThread on four balls, one pair closing head on and one pair starting already
 * overlapped. It waits for onWorldFinished and checks where the rolling ball stops.
 */
package com.zallevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallevia.game.Ball.BallType;
import com.zallevia.lib.Vect;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WorldThreadTest {
    @Test
    public void aBallRolledIntoAnotherStopsWhereItTouchesItWhileTwoOthersAlreadyTouch() throws Exception {
        Ball one = new Ball(new Vect(15.9f, 8.9f), BallType.B1);    // centre (17, 10)
        Ball two = new Ball(new Vect(15.9f, 11.6f), BallType.B2);   // centre (17, 12.7), reached in the first step
        Ball three = new Ball(new Vect(6.9f, 38.9f), BallType.B3);  // centre (8, 40)
        Ball four = new Ball(new Vect(6.9f, 41f), BallType.B4);     // centre (8, 42.1), touching three
        // Ball three and four's centres are 2.1 apart, below the 2.2 contact distance, so the
        // second pair overlaps from the start.
        one.setVelo(new Vect(0f, 20f));
        three.setVelo(new Vect(0f, 5f));
        final CountDownLatch finished = new CountDownLatch(1);
        // With no segments and no pockets, only the balls themselves can stop the motion.
        new WorldThread(new WorldListener() {
            public void onBallPocketed(Ball b) {}
            public void onFirstHit(Ball b) {}
            public void onWorldFinished() { finished.countDown(); }
            public void onBallCollision() {}
        }, one, new Ball[] { one, two, three, four }, new Segment[0], new Vect[0]).start();
        assertTrue(finished.await(20, TimeUnit.SECONDS));

        // Head on, ball one keeps 4% of its speed from the contact at y 10.5, 2.2 before two's centre.
        assertEquals(10.5f, one.getMidPos().y, 0.1f);
    }
}
