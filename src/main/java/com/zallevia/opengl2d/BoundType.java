/*
 * Chooses which side of a GLImage the public constructor's size fixes.
 */
package com.zallevia.opengl2d;

/**
 * Which side of a GLImage is given; the other side follows from the bitmap's aspect ratio.
 */
public enum BoundType
{
	WIDTH, HEIGHT
}
