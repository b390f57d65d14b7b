/*
 * Plain mutable holder of a contact point, distance and index.
 */
package com.zallevia.game;

import com.zallevia.lib.Vect;

public final class Contact {
	public Vect point;
	public double distance;
	public int index;
}
