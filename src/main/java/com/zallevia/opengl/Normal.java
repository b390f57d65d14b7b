/*
 * Immutable 3D normal read from a "vn" line. It has no equals of its own, so instances compare by
 * reference.
 */
package com.zallevia.opengl;

final class Normal
{
	public final float x;
	public final float y;
	public final float z;

	public Normal(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
