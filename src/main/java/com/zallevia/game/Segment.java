/*
 * Line segment with a precomputed end, unit vector, unit normal and the line aX + bY = c through
 * start and end. distanceFrom gives a point's distance from the segment.
 */
package com.zallevia.game;

import com.zallevia.lib.Vect;

public final class Segment
{
	public Segment(Vect start, Vect vector)
	{
		this.start = start;
		this.vector = vector;
		this.unitVector = vector.clone();
		this.unitVector.normalize();
		this.length = vector.length();
		this.end = start.add(vector);
		// This turns the vector 90 degrees; for example, (1, 0) gives (0, 1).
		this.normal = new Vect(-vector.y, vector.x);
		this.normal.normalize();
		
		// For start (0, 0) and end (2, 0), A = 0, B = -2 and C = 0.
		lineA = this.end.y - start.y;
		lineB = start.x - this.end.x;
		lineC = (float)(lineA*start.x + lineB*start.y);
	}
	
	/**
	 * Precomputes line segment getters
	 * @param start
	 * @param vector segment
	 * @param normal
	 */
	public Segment(Vect start, Vect vector, Vect normal)
	{
		this.start = start;
		this.vector = vector;
		this.unitVector = vector.clone();
		this.unitVector.normalize();
		this.length = vector.length();
		this.end = start.add(vector);
		this.normal = normal;
		this.normal.normalize();
		
		// specifies line
		lineA = this.end.y - start.y;
		lineB = start.x - this.end.x;
		lineC = (float)(lineA*start.x + lineB*start.y);
	}

	public final float distanceFrom(Vect pos)
	{
		Vect toPos = pos.sub(this.start);
		float projection = (float) Vect.dotProduct(toPos, this.unitVector);
		float xDist = 0;
		// Beyond the ends, the result is the distance to the nearer endpoint. Inside the span, it
		// is signed by the normal's side. For start (0, 0), vector (2, 0) and normal (0, 1), the
		// point (1, -3) gives -3, while (3, 0) gives 1.
		if (!(projection >= 0 && projection <= this.length))
		{
			float dist1 = this.start.distanceTo(pos), dist2 = this.end.distanceTo(pos);
			xDist = (dist1 <= dist2) ? dist1 : dist2;
		}
		else
		{
			xDist = (float) Vect.dotProduct(this.normal, toPos);
		}
		return xDist;
	}
	
	public final Vect unitVector, start, end, vector, normal;
	
	// specifies line aX + bY = c
	public final float lineA;
	public final float lineB;
	public final float lineC;
	
	private final float length;
}
