/*
 * Draws one indexed triangle mesh with per-vertex positions, normals and optional texture
 * coordinates. The constructor keeps the client-side buffers. When the context is a GL11, it also
 * gets buffer object ids for them from BufferCache. draw then feeds OpenGL from those ids in that
 * case, and straight from the buffers otherwise. After setTexture, each draw binds that texture
 * and supplies texture coordinates.
 */
package com.zallevia.opengl;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class MeshBuffers
{
	private boolean textured;

	/** Our index buffer. */
	private ShortBuffer indexBuffer;

	private int textureId;

	private final int indexCount;
	/**
	 * Set only when the constructor's context is a GL11. draw then casts its own argument to GL11,
	 * so it must be given the same kind of context.
	 */
	private boolean useBuffers;
	private int vertexBufferId;
	private int normalBufferId;
	private int texCoordBufferId;
	private int indexBufferId;
	private FloatBuffer vertices;
	private FloatBuffer normals;
	private FloatBuffer texCoords;

	public MeshBuffers(final GL10 gl,
			FloatBuffer vertices,
			FloatBuffer normals,
			FloatBuffer texCoords,
			ShortBuffer indexBuffer,
			final int indexCount)
	{
		textured = false;
		this.indexBuffer = null;

		this.indexCount = indexCount;

		useBuffers = false;

		if (gl instanceof GL11)
		{
			useBuffers = true;
			final GL11 gl11 = (GL11) gl;

			vertexBufferId = BufferCache.vertexBufferId(gl11, vertices);
			normalBufferId = BufferCache.vertexBufferId(gl11, normals);
			texCoordBufferId = BufferCache.vertexBufferId(gl11, texCoords);

			indexBufferId = BufferCache.indexBufferId(gl11, indexBuffer);
		}
		this.vertices = vertices;
		this.normals = normals;
		this.texCoords = texCoords;
		this.indexBuffer = indexBuffer;
	}

	public final void setTexture(final int textureId)
	{
		textured = true;
		this.textureId = textureId;
	}

	public final void draw(final GL10 gl)
	{
		if (textured)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		if (!useBuffers)
		{
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normals);
			if (textured)
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}
		else
		{
			final GL11 gl11 = (GL11) gl;

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferId);
			// With a buffer bound, the last argument is a byte offset into that buffer, here its
			// start.
			gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalBufferId);
			gl11.glNormalPointer(GL10.GL_FLOAT, 0, 0);

			if (textured)
			{
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
				gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
			}

			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
			gl11.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);

			// Unbinding both targets lets later calls that pass client-side buffers act as
			// pointers again, not as offsets into these buffers.
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}
}
