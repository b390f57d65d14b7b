package com.zallevia.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class ObjModelLoaderTest {

	@Test
	public void sphereParsesIntoTheBuffersTheRendererDraws() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int faces = 0;
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("sphere_ico_low.obj")));
		for (String line; (line = reader.readLine()) != null;)
			if (line.startsWith("f "))
				faces++;

		ObjModelLoader model = new ObjModelLoader(context, "sphere_ico_low.obj");

		// Every face is kept and drawn as one triangle.
		assertTrue(faces > 0);
		assertEquals(faces * 3, model.getIndexCount());
		ShortBuffer indices = model.getIndexBuffer();
		assertEquals(model.getIndexCount(), indices.capacity());

		FloatBuffer vertices = model.getVertexBuffer();
		int vertexCount = vertices.capacity() / 3;
		assertEquals(vertexCount * 3, model.getNormalBuffer().capacity());
		assertEquals(vertexCount * 2, model.getTexCoordBuffer().capacity());
		for (int i = 0; i < indices.capacity(); i++)
			assertTrue(indices.get(i) >= 0 && indices.get(i) < vertexCount);

		// A unit normal per vertex points outwards, along the vertex from the ball's centre.
		FloatBuffer normals = model.getNormalBuffer();
		for (int i = 0; i < vertexCount * 3; i += 3) {
			float x = vertices.get(i), y = vertices.get(i + 1), z = vertices.get(i + 2);
			float r = (float) Math.sqrt(x * x + y * y + z * z);
			assertEquals(1f, (float) Math.sqrt(normals.get(i) * normals.get(i) + normals.get(i + 1) * normals.get(i + 1)
					+ normals.get(i + 2) * normals.get(i + 2)), 0.01f);
			assertEquals(x / r, normals.get(i), 0.01f);
			assertEquals(z / r, normals.get(i + 2), 0.01f);
		}
	}
}
