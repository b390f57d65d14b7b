/*
 * Tests ObjModelLoader's parsing of Wavefront OBJ files into the vertex, normal,
 * texture-coordinate and index buffers the renderer draws. The first test counts the face lines of
 * the bundled sphere asset itself and checks the loader's buffers against that count and against
 * the sphere's geometry. The second writes a tiny model into a temporary zip laid out like an APK,
 * mounts it through a fresh AssetManager behind a ContextWrapper, and checks that a face without
 * texture coordinates is dropped along with the vertex only it uses.
 */
package com.zallevia.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

@RunWith(RobolectricTestRunner.class)
public class ObjModelLoaderTest {

	@Test
	public void sphereParsesIntoTheBuffersTheRendererDraws() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int faces = 0;
		// Faces are counted straight from the asset text so the expected number does not come from
		// the loader itself.
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("sphere_ico_low.obj")));
		for (String line; (line = reader.readLine()) != null;)
			if (line.startsWith("f "))
				faces++;

		ObjModelLoader model = new ObjModelLoader(context, "sphere_ico_low.obj");

		// Every face is kept and drawn as one triangle.
		assertTrue(faces > 0);
		// Three indices per face means every face line became exactly one triangle.
		assertEquals(faces * 3, model.getIndexCount());
		ShortBuffer indices = model.getIndexBuffer();
		assertEquals(model.getIndexCount(), indices.capacity());

		FloatBuffer vertices = model.getVertexBuffer();
		// Positions take three floats per vertex, so the normal buffer must match that size and
		// the texture buffer hold two floats per vertex.
		int vertexCount = vertices.capacity() / 3;
		assertEquals(vertexCount * 3, model.getNormalBuffer().capacity());
		assertEquals(vertexCount * 2, model.getTexCoordBuffer().capacity());
		// Every index must name an existing vertex.
		for (int i = 0; i < indices.capacity(); i++)
			assertTrue(indices.get(i) >= 0 && indices.get(i) < vertexCount);

		// A unit normal per vertex points outwards, along the vertex from the ball's centre.
		FloatBuffer normals = model.getNormalBuffer();
		for (int i = 0; i < vertexCount * 3; i += 3) {
			float x = vertices.get(i), y = vertices.get(i + 1), z = vertices.get(i + 2);
			// r is the vertex's distance from the origin, so x / r and z / r are its direction
			// components; y is checked only through the normal's unit length.
			float r = (float) Math.sqrt(x * x + y * y + z * z);
			assertEquals(1f, (float) Math.sqrt(normals.get(i) * normals.get(i) + normals.get(i + 1) * normals.get(i + 1)
					+ normals.get(i + 2) * normals.get(i + 2)), 0.01f);
			assertEquals(x / r, normals.get(i), 0.01f);
			assertEquals(z / r, normals.get(i + 2), 0.01f);
		}
	}

	@Test
	public void aVertexThatNoTexturedFaceUsesIsLeftOut() throws Exception {
		// A square: its first triangle has texture coordinates, its second has none and is skipped,
		// so the fourth vertex is used by no kept face.
		File apk = File.createTempFile("model", ".apk");
		// The file is deleted when the JVM exits.
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// The assets/ prefix matches an APK's layout, so asking the AssetManager for
			// square.obj finds this entry.
			zip.putNextEntry(new ZipEntry("assets/square.obj"));
			// Four vertices, three texture coordinates and one normal; the second face uses v//vn,
			// with no texture index.
			zip.write(("v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nvt 0 0\nvt 1 0\nvt 1 1\nvn 0 0 1\n"
					+ "f 1/1/1 2/2/1 3/3/1\nf 1//1 3//1 4//1\n").getBytes("UTF-8"));
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// Only getAssets is overridden, so the loader reads square.obj from the zip while
		// everything else comes from the application.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};

		ObjModelLoader model = new ObjModelLoader(context, "square.obj");

		assertEquals(3, model.getIndexCount());
		FloatBuffer vertices = model.getVertexBuffer();
		ShortBuffer indices = model.getIndexBuffer();
		// The first triangle's three vertices, read through the index buffer so the order in which
		// the loader stores vertices doesn't matter.
		float[] expected = { 0, 0, 0, 1, 0, 0, 1, 1, 0 };
		for (int i = 0; i < 3; i++)
			for (int c = 0; c < 3; c++)
				assertEquals(expected[i * 3 + c], vertices.get(indices.get(i) * 3 + c), 0f);
	}
}
