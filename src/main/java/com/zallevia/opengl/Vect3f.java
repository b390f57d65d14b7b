package com.zallevia.opengl;

final class Vect3f
{
	@Override
	public final Object clone()
	{
		return copy();
	}
	/**
	 * Copies share this owner; clone() delegates to copy(), so both return a new Vect3f with the
	 * same owner and values.
	 */
	final ObjModelLoader owner;
	public Vect3f(ObjModelLoader owner,float _x, float _y, float _z) {
		this.owner = owner;
		x = _x;
		y = _y;
		z = _z;
	}
	
	public final Vect3f copy() {
		return new Vect3f(owner,x,y,z);
	}
	
	
	public float x;
	public float y;
	public float z;
}
