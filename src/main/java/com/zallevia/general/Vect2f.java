package com.zallevia.general;

import java.io.Serializable;

public class Vect2f implements Serializable
{
	/**
	 * The serialized form depends on this id. Keep it unless vectors written earlier should no
	 * longer be readable.
	 */
	private static final long serialVersionUID = -8930971511393592196L;
	public float x;
	public float y;
	
	/**
	 * x and y are public and mutable, so these shared constants must never be changed through set
	 * or the setters.
	 */
	public static final Vect2f VECT_ZERO = new Vect2f(0, 0);
	public static final Vect2f VECT_Y = new Vect2f(0, 1);
	public static final Vect2f VECT_X = new Vect2f(1, 0);
	
	public Vect2f(float X, float Y)
	{
		x=X;
		y=Y;
	}
	private void init() {}
	
	public void set(Vect2f aVec)
	{
		x = aVec.x;
		y = aVec.y;
	}
	
	public void setX(float aVal) {x=aVal;}
	public float getX() {return x;}
	
	public void setY(float aVal) {y=aVal;}
	public float getY() {return y;}
	
	public void normalize()
	{
		// A zero vector gives l = 0, which leaves both components NaN.
		double l = Math.sqrt(x*x+y*y);
		x /= l;
		y /= l;
	}
	
	/**
	 * Calculates the dot or scalar product of the two given vectors
	 * @param vec1
	 * @param vec2
	 */
	public static float dotProduct(Vect2f vec1, Vect2f vec2)
	{
		return vec1.x * vec2.x + vec1.y * vec2.y;
	}
	
	/**
	 * Calculate the distance to the given point
	 * 
	 * @param aPoint Point to measure the distance to
	 * @return distance as float
	 */
	public float distanceTo(Vect2f aPoint)
	{
		float dx = x - aPoint.x;
		float dy = y - aPoint.y;
		
		return (float)Math.sqrt( dx*dx + dy*dy );
	}
	
	/**
	 * Returns the angle in degrees between this and aVect 
	 * @param aVect
	 */
	public float degreeTo(Vect2f aVect)
	{
		// The result lies in 0..180; the cosine is kept within -1..1 against float rounding. A
		// zero-length vector on either side gives NaN.
		return (float)Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, (Vect2f.dotProduct(this, aVect))/(this.length() * aVect.length())))));
	}
	
	/**
	 * Gets the length or size of this vector
	 */
	public float length()
	{
		return (float)Math.sqrt( x*x + y*y );
	}
	
	/**
	 * Returns a new vector with the direction of this one and the given length
	 */
	public Vect2f toLength(float aLength)
	{
		// A zero-length vector gives an infinite scale and NaN components.
		float scale = aLength / this.length();
		return new Vect2f(x*scale, y*scale);
	}
	
	/**
	 *  Returns a new vector that is this vector scaled by the scalar value 
	 */
	public Vect2f mul(float aScalar)
	{
		float newX = x*aScalar;
		float newY = y*aScalar;

		// In Java -0.0 == 0.0, so this turns a negative zero into plain 0. For example,
		// (1,0).mul(-2) gives [-2.0 0.0], not [-2.0 -0.0].
		if (newX == -0.0)
		{
			newX = 0;
		}
		
		if (newY == -0.0)
		{
			newY = 0;
		}
		
		return new Vect2f(newX, newY);
	}
	
	/**
	 * Returns a new vector that is the sum of this vector and aVec.
	 * @param aVec
	 */
	public Vect2f add(Vect2f aVec)
	{
		return new Vect2f(x+aVec.x, y+aVec.y);
	}
	
	/**
	 * Returns a new vector -> this-point2
	 * @param point2
	 */
	public Vect2f sub(Vect2f point2)
	{
		return new Vect2f(x-point2.x, y-point2.y);
	}

	/**
	 * Assuming that this vector is relative to the origin(0,0), getAngle() will return the angle from the horizontal axis 
	 * going clockwise
	 */
	public float getAngle()
	{	
		// atan2(0, 1) is 0, so this is atan2(y, x) in degrees, within (-180, 180].
		return (float)Math.toDegrees(
				(float)(Math.atan2(y, x) - Math.atan2(0, 1)));
	}
	
	/**
	 * Get the angle between this and aVect
	 * @param aVect
	 */
	public float getAngleTo(Vect2f aVect)
	{
		float degrees = (float)Math.toDegrees(
				(float)(Math.atan2(y, x) - Math.atan2(aVect.y, aVect.x)));
		
		// The raw difference lies in (-360, 360). Wrap it into [-180, 180], so that 350 becomes
		// -10.
		if (degrees > 180)
		{
			degrees = degrees - 360;
		}
		else if (degrees < -180)
		{
			degrees = degrees + 360;
		}
		
		return degrees;
	}

	/**
	 * Replaces the vector with a unit vector, so the previous length is lost.
	 */
	public void setAngle(float aDegrees)
	{
		double rad = Math.toRadians(aDegrees);
		x = (float)Math.cos(rad);
		y = (float)Math.sin(rad);
	}
	
	/**
	 * Returns a new vector with the length of this one whose angle to the horizontal axis
	 * is the angle of this vector plus aDegrees.
	 * @param aDegrees
	 */
	public Vect2f alterAngle(float aDegrees)
	{
		float len = this.length();
		// This is the same angle as getAngle(). A zero vector gives angle 0 and length 0, so the
		// result is the zero vector.
		float angle = (float)Math.toDegrees(Vect2f.angle(new Vect2f(1, 0), this));
		return Vect2f.degrToVec(angle+aDegrees).toLength(len);
	}
	
	@Override
	public Vect2f clone()
	{
		// Builds the copy directly instead of through super.clone, so the class need not implement
		// Cloneable.
		return new Vect2f(x, y);
	}
	
	/**
	 * Checks whether moving from aVec in the direction aDir will put you closer to this vector
	 */
	public boolean givenMovingTowardsThis(Vect2f aVec, Vect2f aDir)
	{
		//This is just the dot product
		return ((aVec.x-x)*(0-aDir.x) + (aVec.y-y)*(0-aDir.y) > 0);
	}
	
	/**
	 * Uses exact float comparison. It overloads rather than overrides equals(Object), so
	 * collections still compare by identity.
	 */
	public boolean equals(Vect2f aVec)
	{
		return (x==aVec.x && y==aVec.y);
	}
	
	@Override
	public String toString()
	{
		return "["+x+" "+y+"]";
	}
	
	/**
	 * The result is in radians and is not wrapped, so it ranges over (-2π, 2π).
	 */
	private static float angle(Vect2f v1,Vect2f v2)
	{
		return (float)(Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x));
	}
	
	public static Vect2f degrToVec(float aDegrees)
	{
		// Returns a unit vector at aDegrees from the positive x axis.
		return new Vect2f((float)Math.cos(Math.toRadians(aDegrees)), (float)Math.sin(Math.toRadians(aDegrees)));
	}
	
	/**
	 * Returns the angle in degrees measured in a clockwise direction from horizontal axis.
	 * @param aVec
	 */
	public static float clockwiseAngleToHori(Vect2f aVec)
	{
		// The angle from (1,0) is just atan2(aVec.y, aVec.x), so this equals aVec.getAngle().
		return (float)Math.toDegrees(
					Vect2f.angle(new Vect2f(1,0), aVec));
	}
}
