/*
 * Holds the chart's points and derives the largest and summed amounts the renderer scales by and
 * shows.
 */
package com.zallevia.chart;

import java.util.Vector;

public final class DataSeries {
	public Vector<DataPoint> points = new Vector<DataPoint>();

	public final double maxAmount() {
		// Starting at 0 means a series with no positive amount returns 0, and the renderer draws
		// every point on the baseline.
		double max = 0;
        for (final DataPoint point: points) {
            if (point.amount > max) { max = point.amount; }
        }
        return max;
	}

	public final double totalAmount() {
		double total = 0;
        for (DataPoint point: points) {
            total = (total + point.amount);
        }
        return total;
	}
}
