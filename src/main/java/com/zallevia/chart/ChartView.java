/*
 * Hosts a ChartRenderer and its own DataSeries; each onDraw passes that series and the view's
 * current size to the renderer, so changes to getSeries().points show on the next draw.
 */
package com.zallevia.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ChartView extends View {

	private ChartRenderer renderer = null;
	private DataSeries series = new DataSeries();

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new ChartRenderer(context);
	}

	public final ChartRenderer getRenderer() {
		return renderer;
	}

	public final DataSeries getSeries() {
		return series;
	}

	@Override
	public void onDraw(Canvas canvas) {
		renderer.draw(canvas, series, getWidth(), getHeight());
	}

}
