/*
 * Shows a ColorPickerDialog on a Robolectric activity, then feeds the picker a touch near the top
 * edge of its shade area and checks that the chosen colour has full brightness. Pressing OK must
 * then close the dialog.
 */
package com.zallevia.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;

import com.zallevia.onlinepool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

	@Test
	public void theDialogShowsThePickerWhoseShadeAreaIsBrightestAtItsTopEdge() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorPickerDialog dialog = new ColorPickerDialog(activity);
		dialog.show();
		ColorPickerView picker = (ColorPickerView) dialog.findViewById(R.id.colorpicker);

		// a drag along the top edge of the shade area, which is drawn white to the full hue
		picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, picker.svTop + 1, 0));
		// colorToHSV puts hue, saturation and value in that order, so index 2 is the brightness
		// checked against 1.
		float[] hsv = new float[3];
		Color.colorToHSV(picker.getColor(), hsv);
		assertEquals(1f, hsv[2], 0.01f);

		// The click goes through the real button view, so the test covers the dialog's OK wiring
		// too.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}
}
