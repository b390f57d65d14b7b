/*
 * Checks BounceSolver.solveBounce with two balls on one line: the first two vectors are ball one's
 * position and velocity, the last two ball two's, and the result holds the times when contact
 * starts and ends.
 */
package com.zallevia.game;

import static org.junit.Assert.assertEquals;

import com.zallevia.lib.Vect;

import org.junit.Test;

public class BounceSolverTest {
    @Test
    public void twoBallsRolledHeadOnTouchWhenTheirCentresAre2Point2Apart() {
        // Centres 10 apart close at speed 2: they touch at (10 - 2.2) / 2 and part at (10 + 2.2) / 2.
        double[] t = BounceSolver.solveBounce(new Vect(0f, 0f), new Vect(0.6f, 0.8f),
                new Vect(6f, 8f), new Vect(-0.6f, -0.8f));
        assertEquals(3.9, t[0], 0.001);
        assertEquals(6.1, t[1], 0.001);
    }
}
