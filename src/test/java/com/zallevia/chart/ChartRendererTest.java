package com.zallevia.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartRendererTest {

	/** Styled as the profile screen styles it: the total is drawn with its prefix in the text colour. */
	@Test
	public void drawsTheTotalWithItsPrefixInTheTextColour() {
		ChartView chart = new ChartView(RuntimeEnvironment.getApplication(), null);
		ChartRenderer renderer = chart.getRenderer();
		renderer.setTitleColor(Color.RED);
		renderer.setTextColor(Color.RED);
		renderer.setMainColor(Color.BLUE);
		renderer.showAxes();
		renderer.showTotal();
		renderer.setTotalPrefix("Total: ");
		chart.getSeries().points.add(new DataPoint(1, 40, "a"));
		chart.getSeries().points.add(new DataPoint(2, 2, "b"));

		final String[] total = new String[1];
		final int[] colour = new int[1];
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.startsWith("Total")) {
					total[0] = text;
					colour[0] = paint.getColor();
				}
			}
		};
		renderer.draw(canvas, chart.getSeries(), 200, 100);

		assertEquals("Total: 42", total[0]);
		assertEquals(Color.RED, colour[0]);
	}
}
