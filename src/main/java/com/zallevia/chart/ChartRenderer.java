/*
 * Draws a filled line chart of a DataSeries onto a Canvas: a translucent background, a path
 * through the points scaled against the last point's position and the largest amount, spaced
 * bottom labels, the total at the top right, axes and evenly spaced value ticks. Colour and size
 * settings are plain fields that initPaints turns into Paint objects, and each colour setter
 * reruns it so the change applies. The draw method stores the view size and series on every call,
 * so it is meant to be called from onDraw with the current size.
 */
package com.zallevia.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ChartRenderer {

	/**
	 * Needed by initPaints to read the display density, so it must be non-null before the first
	 * paint is built.
	 */
	private Context context = null;

	private int labelColor = Color.parseColor("#DCD0D0");
	private int valueColor = Color.parseColor("#DCD0D0");
	private int lineColor = Color.parseColor("#999093");
	private int fillColor = Color.parseColor("#999093");
	private int backgroundColor = Color.parseColor("#283f46");

	private int backgroundAlpha = 180;

	/**
	 * Sizes in dp; initPaints multiplies them by density, so at density 2 labels are 20 px and the
	 * total is 24 px.
	 */
	private float labelSizeDp = 10;
	private float valueSizeDp = 12;

	/**
	 * Pixel widths that are not scaled by density; tickLength is derived from the axis width as 2
	 * × 3 = 6 px.
	 */
	private float axisStrokeWidth = 3f;
	private float lineStrokeWidth = 3.5f;

	private boolean showValue = true;
	private boolean showAxes = true;
	private boolean showTicks = true;
	private boolean showLabels = true;

	private float density;
	private float labelTextSize;
	private float valueTextSize;

	private float tickLength;
	private float padding;
	/**
	 * With 5 ticks, the value ticks sit at 19%, 38%, 57%, 76% and 95% of the chart height.
	 */
	private int tickCount = 5;

	private DataSeries series = null;

	private int viewWidth = 0;
	private int viewHeight = 0;

	private Paint axisPaint;
	private Paint valuePaint;

	private Paint labelPaint;
	private Paint spareLabelPaint;

	private Paint backgroundPaint;

	private Paint fillPaint;
	private Paint strokePaint;

	/**
	 * The prefix and suffix wrap the total; the suffix is also appended to each tick label.
	 */
	private String valueSuffix = "";
	private String valuePrefix = "";

	public ChartRenderer(Context context) {
		this.context = context;
		initPaints();
	}

	/**
	 * Recomputes every pixel size from the current density and builds new Paint objects from the
	 * colour fields, so it must run again after any colour or alpha field changes.
	 */
	private void initPaints() {
		density = context.getResources().getDisplayMetrics().density;

		labelTextSize = labelSizeDp * density;
		valueTextSize = valueSizeDp * density;

		tickLength = 2 * axisStrokeWidth;
		padding = 3 * density;

		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		// Alpha is set after the colour because setColor also replaces the alpha with the colour's
		// own.
		backgroundPaint.setAlpha(backgroundAlpha);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(lineColor);
		strokePaint.setStrokeWidth(lineStrokeWidth);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setTypeface(Typeface.DEFAULT);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		spareLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		spareLabelPaint.setColor(labelColor);
		spareLabelPaint.setTextSize(labelTextSize);
		spareLabelPaint.setTypeface(Typeface.DEFAULT);

		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(labelColor);
		axisPaint.setStrokeWidth(axisStrokeWidth);

		valuePaint = new Paint();
		valuePaint.setTextAlign(Paint.Align.RIGHT);
		valuePaint.setColor(valueColor);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setAntiAlias(true);
	}

	/**
	 * The size and series are stored even when the canvas is null, before the early return.
	 */
	public final void draw(Canvas canvas, DataSeries series, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		this.series = series;
		if (canvas == null) {
			return;
		}
		// Iterating a copy keeps the loop unaffected if the series' Vector changes while drawing.
		CopyOnWriteArrayList<DataPoint> points = new CopyOnWriteArrayList<DataPoint>(this.series.points);

		// The last point's position is taken as the rightmost, so points are expected in ascending
		// position order, the order DataPoint.compareTo defines; an empty series gives 0.
		double maxDate = this.series.points.size() > 0 ? this.series.points.get(this.series.points.size() - 1).position : 0;
		double maxValue = series.maxAmount();

		float left = 0;
		float top = 0;
		float right = 0;
		// Reserves a strip below the chart for the bottom labels, e.g. 20 + 6 = 26 px at density
		// 2.
		float bottom = showLabels ? labelTextSize + padding : 0;

		float chartWidth = viewWidth - left - right;
		float chartHeight = viewHeight - top - bottom;

		canvas.drawRect(left, top, left + chartWidth, top + chartHeight, backgroundPaint);

		// Starting one label width left of 0 lets a point at x = 0 pass the spacing test and get
		// the first label.
		float dateLabelLastX = -42.3f * density;
		float dateLabelWidth = 42.3f * density;
		Path path = new Path();

		// The path starts and ends one pixel below the baseline, outside the clip set before
		// drawing, so its bottom edge falls outside the chart area.
		path.setLastPoint(left, top + chartHeight + 1);
		path.lineTo(left, top + chartHeight);

		for (DataPoint point : points) {
			// For example chartWidth 1000, position 5 and maxDate 10 give dateX = 500.
			float dateX = (float) (left + (chartWidth * (point.position / maxDate)));
			// The largest amount reaches 95% of the chart height, leaving room at the top; when all
			// amounts are 0, the line lies on the baseline.
			float valueY = (float) (top + chartHeight - (chartHeight * 0.95f * (maxValue > 0 ? point.amount / maxValue : 0)));

			path.lineTo(dateX, valueY);
			// A tick and label are drawn only when the point is at least one label width past the
			// last labelled point and the label fits in the view; at density 2 (84.6 px) points at
			// 0, 50 and 100 get labels at 0 and 100.
			if (dateLabelLastX + dateLabelWidth <= dateX && (dateX + dateLabelWidth) <= viewWidth) {
				//bottom tick
				canvas.drawLine(left + dateX + (axisStrokeWidth / 2), top + chartHeight, left + dateX + (axisStrokeWidth / 2), top + chartHeight + tickLength, axisPaint);
				//bottom label
				if (showLabels) {
					// The text baseline sits below the tick, nudged down by a third of the text
					// size.
					canvas.drawText(point.label, left + dateX + 5, top + chartHeight + padding + tickLength + (labelTextSize) / 3, labelPaint);
				}
				dateLabelLastX = dateX;
			}
		}

		// Running along the baseline to the right edge and down closes the area under the line for
		// the fill.
		path.lineTo(left + chartWidth, top + chartHeight);
		path.lineTo(left + chartWidth, top + chartHeight + 1);

		// Clipping to the chart area keeps the stroke and fill out of the label strip; the fill is
		// drawn over the stroke.
		canvas.clipRect(new RectF(left, top, left + chartWidth, top + chartHeight));
		canvas.drawPath(path, strokePaint);
		canvas.drawPath(path, fillPaint);

		canvas.clipRect(new Rect(0, 0, viewWidth, viewHeight));

		if (showValue) {
			float x = left + chartWidth - (valueTextSize / 5);
			float y = top + (valueTextSize);
			// The total is rounded to a whole number before the prefix and suffix are added.
			canvas.drawText(valuePrefix + Math.round(this.series.totalAmount()) + valueSuffix, x, y, valuePaint);
		}
		if (showAxes) {
			//Draw vertical axis
			canvas.drawLine(left + (axisStrokeWidth / 2), top, left + (axisStrokeWidth / 2), top + chartHeight, axisPaint);
			//Draw horizontal axis
			canvas.drawLine(left, top + chartHeight - (axisStrokeWidth / 2), left + chartWidth, top + chartHeight - (axisStrokeWidth / 2), axisPaint);
		}
		if (showTicks) {
			//Draw Y axis labels
			for (int i = 1; i <= tickCount; ++i) {
				// Uses the same 95% scale as the points, so each tick lines up with the amount it
				// shows.
				float labelY = top + chartHeight - (chartHeight * 0.95f * (i / (float)tickCount));
				double value = (maxValue * (i / (float)tickCount));
				double roundedRate = Math.pow(10, 1);
				// Rounds to one decimal place, e.g. 24.63 becomes 246.3, then 246, then 24.6.
				double finalValue = Math.round(value * roundedRate) / roundedRate;
				String label = "" + finalValue + valueSuffix;
				canvas.drawLine(left, labelY, left + tickLength, labelY, axisPaint);
				canvas.drawText(label, left + tickLength + padding, labelY + (labelTextSize) / 3, labelPaint);
			}
		}
	}

	public final void enableLabels() {
		this.showLabels = true;
	}

	/**
	 * No paint depends on the prefix, so it needs no initPaints call; draw reads it directly.
	 */
	public final void setValuePrefix(String prefix) {
		this.valuePrefix = prefix;
	}

	public final void setLineColor(int color) {
		this.lineColor = color;
		initPaints();
	}

	public final void setLabelColor(int color) {
		this.labelColor = color;
		initPaints();
	}

	public final void setValueColor(int color) {
		this.valueColor = color;
		initPaints();
	}

	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
		initPaints();
	}

	/**
	 * The total at the top right is the chart's title.
	 */
	public final void setTitleColor(int color) {
		setValueColor(color);
	}

	/**
	 * Colours all text: the labels and the total.
	 */
	public final void setTextColor(int color) {
		// The label colour is stored first so that the single initPaints run inside setValueColor
		// picks up both colours.
		this.labelColor = color;
		setValueColor(color);
	}

	/**
	 * Colours the line and the area under it.
	 */
	public final void setMainColor(int color) {
		// The fill colour is stored first so that the initPaints run inside setLineColor rebuilds
		// both paints.
		this.fillColor = color;
		setLineColor(color);
	}

	public final void showAxes() {
		this.showAxes = true;
	}

	public final void showTotal() {
		this.showValue = true;
	}

	public final void setTotalPrefix(String prefix) {
		setValuePrefix(prefix);
	}

	/**
	 * Lowers the background alpha from 180 to 100 out of 255, showing more of what lies behind the
	 * chart.
	 */
	public final void dimBackground() {
		backgroundAlpha = 100;
		initPaints();
	}
}
