/*
 * Builds axis-aligned bounds from corners given relative to pos: every corner is shifted by pos
 * and the min and max x and y are kept. Seeding with corners[0] requires at least one corner.
 */
package com.zallevia.game;

import com.zallevia.lib.Vect;

public final class BoundingBox
{
	public BoundingBox(Vect pos, Vect[] corners)
	{
		this.offset = pos;
		this.corners = corners;
		float minX = corners[0].x + pos.x, maxX = corners[0].x + pos.x;
		float minY = corners[0].y + pos.y, maxY = corners[0].y + pos.y;
		for(Vect p : corners)
		{
			if(p.x + pos.x < minX) minX = p.x + pos.x;
			if(p.x + pos.x > maxX) maxX = p.x + pos.x;
			if(p.y + pos.y < minY) minY = p.y + pos.y;
			if(p.y + pos.y > maxY) maxY = p.y + pos.y;
		}
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}
	public Vect offset;
	// rel coords, 0-relative
	public Vect[] corners;
	final float minX, maxX, minY, maxY;
}
