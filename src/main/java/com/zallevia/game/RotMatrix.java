/*
 * Keeps a 4x4 row-major float matrix, starting as identity, and composes rotations onto it. Each
 * axis rotation converts degrees to radians and right-multiplies the current matrix by an
 * elementary rotation matrix. getMat returns the field's array as it is.
 */
package com.zallevia.game;

import java.io.Serializable;

public class RotMatrix implements Serializable {
	private static final long serialVersionUID = 2271306231942891710L;
	private float mat[] = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	public float[] getMat() {
		return mat;
	}

	/**
	 * The order matters because matrix products do not commute: Y is multiplied in first, then Z,
	 * then X.
	 */
	public void rot(float x, float y, float z) {
		rotY(y);
		rotZ(z);
		rotX(x);
	}

	public void rotZ(float a) {
		a = (float) Math.toRadians(a);
		mult(new float[] { (float) Math.cos(a), -(float) Math.sin(a), 0, 0, // row 1
				(float) Math.sin(a), (float) Math.cos(a), 0, 0, // row 2
				0, 0, 1, 0, // row 3
				0, 0, 0, 1 }); // row 4
	}

	public void rotX(float a) {
		a = (float) Math.toRadians(a);
		mult(new float[] { 1, 0, 0, 0, // row 1
				0, (float) Math.cos(a), (float) Math.sin(a), 0, // row 2
				0, -(float) Math.sin(a), (float) Math.cos(a), 0, // row 3
				0, 0, 0, 1 }); // row 4
	}

	public void rotY(float a) {
		a = (float) Math.toRadians(a);
		mult(new float[] { (float) Math.cos(a), 0, -(float) Math.sin(a), 0, // row 1
				0, 1, 0, 0, // row 2
				(float) Math.sin(a), 0, (float) Math.cos(a), 0, // row 3
				0, 0, 0, 1 }); // row 4
	}

	/**
	 * Computes mat times b, both row-major: product[i*4+j] is the sum over k of mat[i][k]*b[k][j].
	 * The result replaces mat, so an array returned earlier by getMat keeps the old values.
	 */
	public void mult(float b[]) {
		float product[] = new float[16];
		for (short i = 0; i < 4; i++)
			for (short j = 0; j < 4; j++)
				for (short k = 0; k < 4; k++)
					product[i * 4 + j] += mat[i * 4 + k] * b[k * 4 + j];
		mat = product;
	}
}
