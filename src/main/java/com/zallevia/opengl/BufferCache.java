/*
 * Static caches that turn Java arrays into direct, native-order NIO buffers and those buffers into
 * GL buffer object ids, creating each one only on a key's first request. Arrays are keyed by
 * identity, so changing an array's contents later still returns the old buffer. NIO buffers
 * compare by their remaining contents, so two buffers with equal contents share one GL id. Every
 * method is synchronized on the class, so the maps are never updated at the same time by two
 * threads.
 */
package com.zallevia.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

public final class BufferCache
{	
	private static HashMap shortArrayBuffers = new HashMap();
	private static HashMap spareCache = new HashMap();
	private static HashMap floatArrayBuffers = new HashMap();
	private static HashMap vertexBufferIds = new HashMap();
	private static HashMap indexBufferIds = new HashMap();

	public static synchronized FloatBuffer toFloatBuffer(float[] floatArray)
	{
		FloatBuffer floatBuffer;
		

		if (floatArrayBuffers.containsKey(floatArray))
		{
			floatBuffer = (FloatBuffer) floatArrayBuffers.get(floatArray);
		}
		else
		{
			// Four bytes per float, e.g. 9 floats give a 36-byte buffer. Native byte order is what
			// GL expects when it reads the memory.
			ByteBuffer buffer = ByteBuffer.allocateDirect(floatArray.length * 4);
			buffer.order(ByteOrder.nativeOrder());
			floatBuffer = buffer.asFloatBuffer();
			floatBuffer.put(floatArray);
			// Rewinding to 0 after put lets readers start at the first element.
			floatBuffer.position(0);

			floatArrayBuffers.put(floatArray, floatBuffer);
		}
		
		return floatBuffer;
	}

	public static synchronized ShortBuffer toShortBuffer(short[] shortArray)
	{
		ShortBuffer shortBuffer;

		if (shortArrayBuffers.containsKey(shortArray))
		{
			shortBuffer = (ShortBuffer) shortArrayBuffers.get(shortArray);
		}
		else
		{
			ByteBuffer buffer = ByteBuffer.allocateDirect(shortArray.length * 2);
			buffer.order(ByteOrder.nativeOrder());
			shortBuffer = buffer.asShortBuffer();
			shortBuffer.put(shortArray);
			shortBuffer.position(0);
			shortArrayBuffers.put(shortArray, shortBuffer);
		}
		
		return shortBuffer;
	}

	private static synchronized int createBufferId(GL11 gl)
	{
		// glGenBuffers writes one new buffer name into ids, and that name is read back from slot
		// 0.
		IntBuffer ids = IntBuffer.allocate(1);
		gl.glGenBuffers(1, ids);
		return ids.get(0);
	}

	public static synchronized int vertexBufferId(GL11 gl, FloatBuffer buff)
	{
		int buffId;

		if (vertexBufferIds.containsKey(buff))
		{
			buffId = (Integer) vertexBufferIds.get(buff);
		}
		else
		{
			buffId = createBufferId(gl);
			// The byte size covers the buffer's full capacity, four bytes per float.
			int size = buff.capacity() * 4;
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, buffId);
			gl.glBufferData(GL11.GL_ARRAY_BUFFER, size, buff, GL11.GL_STATIC_DRAW);
			// Binding 0 again afterwards leaves no array buffer bound once the upload is done.
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

			vertexBufferIds.put(buff, buffId);
		}
		return buffId;
	}

	public static synchronized int indexBufferId(GL11 gl, ShortBuffer buff)
	{
		int buffId;

		if (indexBufferIds.containsKey(buff))
		{
			buffId = (Integer) indexBufferIds.get(buff);
		}
		else
		{
			buffId = createBufferId(gl);
			// Two bytes per short index.
			int size = buff.capacity() * 2;
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, buffId);
			gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, size, buff, GL11.GL_STATIC_DRAW);
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

			indexBufferIds.put(buff, buffId);
		}
		return buffId;
	}
	
	/**
	 * Drops every array-to-buffer and buffer-to-id mapping, so the next calls allocate and upload
	 * anew.
	 */
	public static synchronized void clearCache()
	{
		shortArrayBuffers.clear();
		floatArrayBuffers.clear();
		vertexBufferIds.clear();
		indexBufferIds.clear();
	}
}
