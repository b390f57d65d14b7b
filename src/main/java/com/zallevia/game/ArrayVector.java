/*
 * Builds a raw Vector already holding the given array's elements, in array order.
 */
package com.zallevia.game;

import java.util.Vector;

public class ArrayVector extends Vector
{
	private static final long serialVersionUID = -7265189507162568265L;
	
	public ArrayVector(final Object[] objects) {
		for (final Object o : objects) {
			super.add(o);
		}
	}

}
