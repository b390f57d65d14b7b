/*
 * Holds the three vertex indices of one triangle, filled corner by corner by ObjModelLoader and
 * then copied into its index array.
 */
package com.zallevia.opengl;

final class Face
{
    public short[] vertices;

    Face()
    {
        vertices = new short[3];
    }
}
