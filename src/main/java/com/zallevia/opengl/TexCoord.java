/*
 * Mutable texture coordinate pair from a "vt" line. ObjModelLoader compares instances by reference
 * to decide whether a vertex must be duplicated.
 */
package com.zallevia.opengl;

final class TexCoord
{
	public float u;
	public float v;

	public TexCoord(float u, float v)
	{
		this.u = u;
		this.v = v;
	}
}
