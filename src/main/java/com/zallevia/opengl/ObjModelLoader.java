/*
 * Reads a Wavefront OBJ text asset in the constructor and turns it into buffers of positions,
 * texture coordinates, averaged normals and triangle indices. A first pass collects v, vt and vn
 * records and keeps the f lines. A second pass resolves each triangle corner into a per-vertex
 * slot, duplicating the vertex when its slot already holds a different texture coordinate. The
 * arrays are then filled and wrapped through BufferCache for the getters. If the asset cannot be
 * opened, the getters return null and 0.
 */
package com.zallevia.opengl;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class ObjModelLoader
{
	private float[] texCoordArray;
	private float[] normalArray;
	private float[] vertexArray;
	private short[] indexArray;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;	
	private int indexCount;
	
	private int	faceCount = 0;
	private final String fileName;

	public ObjModelLoader(Context context, String fileName)
	{
		this.fileName = fileName;

		// The asset is closed once read.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName))))
		{
			readModel(reader);
		} catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	private void readModel(BufferedReader reader) {
		ArrayList<Vect3f> rawVertices = new ArrayList<Vect3f>();
		ArrayList<TexCoord> rawTexCoords = new ArrayList<TexCoord>();
		ArrayList<Normal> rawNormals = new ArrayList<Normal>();
		ArrayList<String> rawFaces = new ArrayList<String>();

		// Zeilenweise einlesen
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Splitting on single spaces means repeated spaces produce empty words, and
				// Float.valueOf throws on them.
				String[] words = line.split(" ");

				// The checks are separate, so lines with other keywords, such as comments or
				// groups, are ignored.
				if (words[0].equals("v")) {
					float x = Float.valueOf(words[1]);
					float y = Float.valueOf(words[2]);
					float z = Float.valueOf(words[3]);
					Vect3f vertex = new Vect3f(x, y, z);
					rawVertices.add(vertex);
				}

				if (words[0].equals("vn")) {
					float x = Float.valueOf(words[1]);
					float y = Float.valueOf(words[2]);
					float z = Float.valueOf(words[3]);
					Normal normal = new Normal(x, y, z);
					rawNormals.add(normal);
				}

				if (words[0].equals("vt")) {
					float u = Float.valueOf(words[1]);
					float v = Float.valueOf(words[2]);
					TexCoord texCoord = new TexCoord(u, v);
					rawTexCoords.add(texCoord);
				}

				if (words[0].equals("f")) {
					// Every f line is counted, including ones the second pass skips, so the
					// combined arrays can be larger than needed.
					faceCount++;
					rawFaces.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		ArrayList<Face> faceList = new ArrayList<Face>();
		// These arrays are indexed by vertex number, so the raw vertex count plus all duplicates
		// must not exceed faceCount * 3.
		Vect3f[] combinedVertices = new Vect3f[faceCount * 3];
		VertexNormals[] combinedNormals = new VertexNormals[faceCount * 3];
		TexCoord[] combinedTexCoords = new TexCoord[faceCount * 3];
		VertexNormals[] normalsPerVertex = new VertexNormals[faceCount * 3];

		// Counts and indices are shorts, so more than 32767 vertices overflow.
		short vertexCount = (short) rawVertices.size();

		for (int i = 0, lim = rawFaces.size(); i < lim; i++) {
			String[] vertexIndices = rawFaces.get(i).split(" ");

			// Liste der Vertices, Normals und TexCoords für die Indices der Vertices erstellen
			if (vertexIndices[1].matches("[0-9]+/[0-9]+/[0-9]+")) {
				Face face = new Face();
				faceList.add(face);

				for (int j = 1; j <= 3; j++) {
					String[] vertIndices = vertexIndices[j].split("/");

					// OBJ indices start at 1, so subtracting 1 gives array positions.
					short v = (short) (Short.valueOf(vertIndices[0]) - 1);
					short vt = (short) (Short.valueOf(vertIndices[1]) - 1);
					short vn = (short) (Short.valueOf(vertIndices[2]) - 1);

					Vect3f vertex = rawVertices.get(v);
					TexCoord texCoord = rawTexCoords.get(vt);
					Normal normal = rawNormals.get(vn);

					// Option: Falls Vertex doppelt belegt wird, Vertex duplizieren
					boolean vertexOccupied = false;
					face.vertices[j - 1] = v;

					// Normals are gathered by the original vertex index, so a duplicate shares the
					// same VertexNormals and every face at that position feeds its averaged
					// normal.
					if (normalsPerVertex[v] == null)
						normalsPerVertex[v] = new VertexNormals();
					VertexNormals vertexNormals = normalsPerVertex[v];
					vertexNormals.addNormal(normal);

					// Nur doppelter Vertex, wenn TexCoords verschieden
					if (combinedTexCoords[v] != null)
						if (combinedTexCoords[v] != texCoord)
							vertexOccupied = true;

					// Freier Vertex
					if (!vertexOccupied) {
						combinedVertices[v] = vertex;
						combinedTexCoords[v] = texCoord;
						combinedNormals[v] = vertexNormals;
					}
					else {
						// A duplicate is appended after the current last index, e.g. with 8 raw
						// vertices the first one becomes index 8. Earlier duplicates are never
						// looked up again, so each conflicting corner gets its own copy.
						vertexCount++;
						v = (short) (vertexCount - 1);

						face.vertices[j - 1] = v;
						combinedVertices[v] = vertex.copy();
						combinedTexCoords[v] = texCoord;
						combinedNormals[v] = vertexNormals;
					}
				}
			}
		}

		// Array-Objekte initialisieren
		vertexArray = new float[vertexCount * 3];
		normalArray = new float[vertexCount * 3];
		texCoordArray = new float[vertexCount * 2];

		// Arrays mit Daten füllen
		for (int i = 0; i < vertexCount; i++) {
			// Vertices
			Vect3f vertex = combinedVertices[i];
			// A vertex that no kept face uses has no entry; its slots stay 0 and no index points
			// at it.
			if (vertex == null)
				continue;
			vertexArray[i * 3] = vertex.x;
			vertexArray[i * 3 + 1] = vertex.y;
			vertexArray[i * 3 + 2] = vertex.z;

			// Normals
			Normal normal = combinedNormals[i].average();
			normalArray[i * 3] = normal.x;
			normalArray[i * 3 + 1] = normal.y;
			normalArray[i * 3 + 2] = normal.z;

			// TexCoords
			TexCoord texCoord = combinedTexCoords[i];
			texCoordArray[i * 2] = texCoord.u;
			texCoordArray[i * 2 + 1] = texCoord.v;
		}

		// Indices
		indexArray = new short[faceList.size() * 3];
		for (int i = 0; i < faceList.size(); i++) {
			Face face = faceList.get(i);

			indexArray[i * 3] = face.vertices[0];
			indexArray[i * 3 + 1] = face.vertices[1];
			indexArray[i * 3 + 2] = face.vertices[2];
		}

		// The arrays are new for each load, so BufferCache's identity keys give this loader its
		// own buffers.
		vertexBuffer = BufferCache.toFloatBuffer(vertexArray);
		texCoordBuffer = BufferCache.toFloatBuffer(texCoordArray);
		normalBuffer = BufferCache.toFloatBuffer(normalArray);
		indexBuffer = BufferCache.toShortBuffer(indexArray);
		// indexCount is the number of shorts in indexBuffer.
		indexCount = indexArray.length;

		Log.i("ObjModelLoader", 	"\"" + fileName + 
							"\"" + " faces " + faceList.size() + 
							" verts " + vertexCount + 
							" inds " + indexArray.length );
	}

	public final int getIndexCount()
	{
		return indexCount;
	}

	public final FloatBuffer getVertexBuffer()
	{
		return vertexBuffer;
	}

	public final FloatBuffer getNormalBuffer()
	{
		return normalBuffer;
	}
	
	public final FloatBuffer getTexCoordBuffer()
	{
		return texCoordBuffer;
	}
	
	public final ShortBuffer getIndexBuffer()
	{
		return indexBuffer;

	}
}
