/*
 * Small numeric helpers: rounding half up to three decimals, so 1.23456 becomes 1234.56, then
 * 1235, then 1.235; and Euclidean distance, so (0,0) to (3,4) gives 5.
 */
package com.zallevia.helpers;

import com.zallevia.lib.Vect;

public final class MathUtil 
{
	public static double roundTo3Places(double value) 
	{
		double scale = Math.pow(10.0, 3);
		return Math.round(value * scale) / scale;
	}
	
	public static float distance(Vect a, Vect b) 
	{
		float dX = b.x - a.x;
		float dY = b.y - a.y;
		return (float) Math.sqrt(dX * dX + dY * dY);
	}
}
