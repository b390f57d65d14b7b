/*
 * Draws an HSV colour picker: a hue strip across the top, a saturation and brightness square below
 * it shaded for the current hue, and a swatch of the chosen colour at the bottom. Touches in the
 * strip set the hue from x; touches in the square set saturation from x and brightness from y. The
 * draggingHue and draggingSv flags keep a gesture in the area it first entered until the finger
 * lifts. getColor and setColor convert between the stored hue, saturation and brightness and a
 * colour int.
 */
package com.zallevia.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class ColorPickerView extends View {

	/**
	 * Size in pixels, shrunk in the constructor to fit the screen and reported as-is by onMeasure.
	 */
	private int viewWidth = 310;
	private int viewHeight = 290;
	/**
	 * Computed once from the initial height 290, giving 37 px; these and svTop (42) and svBottom
	 * (248) are not recomputed when the constructor shrinks viewHeight.
	 */
	private int hueBarHeight = (int) (viewHeight * 0.13f);
	private int bottomMargin = (int) (viewHeight * 0.13f);

	private Paint fillPaint;
	private Paint hueIndicatorPaint;

	/**
	 * Reused HSV arrays; saturation and brightness stay 1 and only the hue slot is rewritten while
	 * drawing.
	 */
	private float[] hueBuffer;
	private float[] shadeHsv;

	final int pickerLeft = 5;
	final int pickerRight = 5;
	final int svTop = hueBarHeight + 5;
	final int svBottom = viewHeight - bottomMargin - 5;

	private boolean draggingSv = false;
	private boolean draggingHue = false;

	private float hue = 0;
	private float saturation = 0;
	private float brightness = 0;

	/**
	 * Last touch inside the square, where the selector circle is drawn; 0 in either coordinate
	 * means no circle.
	 */
	private int touchX;
	private int touchY;

	private Paint selectorPaint;
	private Context context = null;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		hueBuffer = new float[] {0, 1.0f, 1.0f};
		shadeHsv = new float[] {0, 1.0f, 1.0f};

		this.context = context;

		// All three values are still 0 here, so this always sets the default color, blue.
		if (hue == 0 && saturation == 0 && brightness == 0) {
			setColor(Color.BLUE);
		}

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setTextSize(12);

		hueIndicatorPaint = new Paint();
		hueIndicatorPaint.setColor(Color.BLACK);
		hueIndicatorPaint.setStrokeWidth(3);

		selectorPaint = new Paint();
		selectorPaint.setColor(Color.BLACK);
		selectorPaint.setStrokeWidth(1);
		selectorPaint.setStyle(Paint.Style.STROKE);

		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		// Ensure view is no larger than screen, but only if
		// screen and view dimensions have been initialized
		if (viewWidth > screenWidth - 10 && screenWidth > 10) { viewWidth = screenWidth - 10; }
		if (viewHeight > screenHeight - 80 && screenHeight > 80) { viewHeight = screenHeight - 80; }
	}

	/**
	 * HSVToColor without an alpha argument returns an opaque colour.
	 */
	public final int getColor() {
		return Color.HSVToColor(new float[] {hue, saturation, brightness});
	}

	/**
	 * Any alpha in the given colour is dropped; for example Color.BLUE gives hue 240, saturation 1
	 * and brightness 1.
	 */
	public final void setColor(int color) {
		float[] colorHSV = new float[3];			
		Color.colorToHSV(color, colorHSV);
		hue = colorHSV[0];
		saturation = colorHSV[1];
		brightness = colorHSV[2];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean hueMarked = false;
		// Draws the hue strip one column per x, with hue = 360 · x / width; at width 310, column
		// 155 has hue 180.
		for (int x = 0; x < viewWidth; x++) {
			float xPercentage = (float) x / (float) viewWidth;
			hueBuffer[0] = 360f * xPercentage;
			fillPaint.setStrokeWidth(1);
			fillPaint.setColor(Color.HSVToColor(hueBuffer));
			canvas.drawLine(viewWidth * xPercentage, 0, viewWidth * xPercentage, hueBarHeight, fillPaint);
			// The black marker goes on the first column whose hue reaches the current hue; a hue
			// above the last column's value gets no marker.
			if (!hueMarked && (hueBuffer[0] >= hue)) {
				canvas.drawLine(viewWidth * xPercentage, 0, viewWidth * xPercentage, hueBarHeight, hueIndicatorPaint);
				hueMarked = true;
			}
		}

		//Saturation/brightness area for the current hue
		shadeHsv[0] = hue;
		int shadedColor = Color.HSVToColor(shadeHsv);
		Shader brightnessShader = new LinearGradient(0, svTop, 0, svBottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturationShader = new LinearGradient(0, svTop, viewWidth, svTop, Color.WHITE, shadedColor, Shader.TileMode.CLAMP);
		// Multiplying a vertical white-to-black gradient by a horizontal white-to-hue gradient
		// gives white at top left, the full hue at top right and black along the bottom.
		Shader compositeShader = new ComposeShader(brightnessShader, saturationShader, PorterDuff.Mode.MULTIPLY);
		fillPaint.setShader(compositeShader);
		canvas.drawRect(0, svTop, viewWidth, svBottom, fillPaint);
		// Clearing the shader makes the later swatch fill use the plain colour.
		fillPaint.setShader(null);

		if (touchX != 0 && touchY != 0) {
			canvas.drawCircle(touchX, touchY, 10, selectorPaint);
		}

		//Draw chosen color
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.HSVToColor(new float[] {hue, saturation, brightness}));
		canvas.drawRect(0, svBottom + 5, viewWidth, viewHeight, fillPaint);
	}

	/**
	 * The measure specs are ignored and the view always asks for its own fixed size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Down events are skipped, but move and up events carry the position, so a tap still
		// applies on its up event.
		if (e.getAction() != MotionEvent.ACTION_DOWN) {
			float x = e.getX();
			float y = e.getY();
			if (!draggingSv && (x > 0 && x < viewWidth) && (y > 0 && y < hueBarHeight)) {
				draggingHue = true;
				// For example x = 155 in a 310 px wide view gives hue 180.
				this.hue = (x / viewWidth) * 360f;
				invalidate();
			}
			if (!draggingHue && (x > 0 && x < viewWidth) && (y > svTop && y < svBottom)) {
				draggingSv = true;
				touchX = (int) x;
				touchY = (int) y;
				// Brightness falls from 1 at svTop to 0 at svBottom, as the drawn gradient does, and
				// saturation rises with x.
				brightness = 1 - ((float) (touchY - svTop) / (float) (svBottom - svTop));
				saturation = ((float) touchX / (float) viewWidth);
				invalidate();
			}
			// Both flags are cleared only when the finger lifts, so the next gesture may enter
			// either area.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				draggingSv = false;
				draggingHue = false;
			}
		}
		// Returning true consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

}
