/*
 * Drives the Tutorial activity through the steps passed as its tutid int array extra, using real
 * touch dispatch so a disabled Continue button ignores taps. The first test walks steps 0 to 3:
 * terms text with its placeholder filled in, Continue enabled only once the acceptance box is
 * checked, a changelog page, two further pages, then finishing with RESULT_OK. The second shows
 * that checking and unchecking the box leaves Continue inert, the terms page in place and the
 * result CANCELED.
 */
package com.zallevia.onlinepool.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallevia.onlinepool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/**
	 * Builds the activity through setup, so it is created, started and resumed before the test
	 * reads its views.
	 */
	static Tutorial start(int... steps) {
		Intent intent = new Intent().putExtra("tutid", steps);
		return Robolectric.buildActivity(Tutorial.class, intent).setup().get();
	}

	/** A finger's tap, which a disabled button ignores. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 10 ms apart at (1, 1) inside the view make a click, and idling the
		// looper runs whatever the click posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstStartShowsTermsChangelogAimAndShootThenReturnsOk() {
		Tutorial tutorial = start(0, 1, 2, 3);
		View next = tutorial.findViewById(R.id.btn_tutorial_continue);
		String terms = ((TextView) tutorial.findViewById(R.id.txt_tut_eula)).getText().toString();
		// The terms text must show the product name in place of the {PRODUCTNAME} placeholder.
		assertTrue(terms, terms.contains("Sample Pool") && !terms.contains("{PRODUCTNAME}"));
		assertFalse(next.isEnabled());

		((CheckBox) tutorial.findViewById(R.id.cb_tutorial_eula_accep)).setChecked(true);
		assertTrue(next.isEnabled());
		tap(next);
		String changes = ((TextView) tutorial.findViewById(R.id.txt_tut_changelog)).getText().toString();
		assertTrue(changes, changes.startsWith("What's new"));
		tap(next);
		// The changelog view is gone once the second tap moves past that page.
		assertNull(tutorial.findViewById(R.id.txt_tut_changelog));
		tap(next);
		// The third tap still leaves the activity running; only the fourth tap finishes it.
		assertFalse(tutorial.isFinishing());
		tap(next);
		assertTrue(tutorial.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
	}

	@Test
	public void continueDoesNothingWhileTheTermsAreNotAccepted() {
		Tutorial tutorial = start(0, 1, 2, 3);
		View next = tutorial.findViewById(R.id.btn_tutorial_continue);
		CheckBox accept = (CheckBox) tutorial.findViewById(R.id.cb_tutorial_eula_accep);
		accept.setChecked(true);
		accept.setChecked(false);

		tap(next);
		assertNotNull(tutorial.findViewById(R.id.cb_tutorial_eula_accep));
		assertNull(tutorial.findViewById(R.id.txt_tut_changelog));
		assertFalse(tutorial.isFinishing());
		// No result was set, so the activity's result stays at RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(tutorial).getResultCode());
	}
}
