/*
 * Holds one chart point: an x position, a y amount and a bottom label; points compare by position
 * alone, which orders them along the x axis.
 */
package com.zallevia.chart;

public final class DataPoint implements Comparable {
	public final double position;
	public final double amount;
	public String label;

	public DataPoint(double position, double amount, String label) {
		this.position = position;
		this.amount = amount;
		this.label = label;
	}

	@Override
	public final int compareTo(Object arg) {
		DataPoint other = (DataPoint) arg;
		//Orders points by their position
		return Double.compare(position, other.position);
	}
}
