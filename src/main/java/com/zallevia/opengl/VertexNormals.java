/*
 * Collects the distinct normals seen at one vertex position and averages them component by
 * component into one smoothed normal.
 */
package com.zallevia.opengl;

import java.util.ArrayList;

final class VertexNormals
{
	private ArrayList<Normal> normals;
	
	VertexNormals()
	{
		normals = new ArrayList<Normal>();
	}
	
	public final void addNormal(Normal n)
	{
		// contains falls back to reference equality, so one vn record used by several faces counts
		// once, while separate records with equal values each count.
		if (!normals.contains(n))
			normals.add(n);
	}
	
	/** Durchschnitt der Normals errechnen
	 * @return Durchschnitt der Normals
	 */
	public final Normal average()
	{
		// With no normals, each component is 0 / 0 and comes out as NaN. The result is not
		// rescaled to unit length: (0,0,1) and (1,0,0) average to (0.5,0,0.5).
		short length = (short) normals.size();
		
		float xAverage = 0.0F;
		float yAverage = 0.0F;
		float zAverage = 0.0F;
		
		for (Normal n : normals)
		{
			xAverage += n.x;
			yAverage += n.y;
			zAverage += n.z;
		}
		
		return new Normal(xAverage / length, yAverage / length, zAverage / length);
	}
}
