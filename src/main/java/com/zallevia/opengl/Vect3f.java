package com.zallevia.opengl;

final class Vect3f
{
	@Override
	public final Object clone()
	{
		return copy();
	}
	/**
	 * clone() delegates to copy(), so both return a new Vect3f with the same values.
	 */
	public Vect3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public final Vect3f copy() {
		return new Vect3f(x,y,z);
	}
	
	
	public float x;
	public float y;
	public float z;
}
