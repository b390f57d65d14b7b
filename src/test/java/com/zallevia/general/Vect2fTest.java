/*
 * Checks Vect2f.degreeTo on a diagonal vector: the angle to itself is 0 and the angle to its
 * reverse is 180, each within 0.01 degrees.
 */
package com.zallevia.general;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vect2fTest {
    @Test
    public void aDiagonalIsZeroDegreesFromItselfAnd180FromItsReverse() {
        Vect2f diagonal = new Vect2f(1f, 1f);
        assertEquals(0f, diagonal.degreeTo(diagonal), 0.01f);
        assertEquals(180f, diagonal.degreeTo(new Vect2f(-1f, -1f)), 0.01f);
    }
}
