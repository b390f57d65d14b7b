/*
 * Checks the two notification activities. In ProNotification the open button starts a chooser
 * around a view intent for the store page, and the close button finishes the activity. Both
 * classes must be declared in the manifest, and LiteNotification must still be open after setup.
 */
package com.zallevia.onlinepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void proNotificationOpensTheProPageAndCloses() {
		ProNotification activity = Robolectric.buildActivity(ProNotification.class).setup().get();

		activity.findViewById(R.id.btn_wdg4x1_pronot_open).performClick();
		// The shadow returns the next intent this activity started and not yet read; here it is
		// the chooser created by the open button.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The test reads the store link from the wrapped intent, because the chooser itself
		// carries no data.
		assertEquals("market://details?id=com.example.poolpro", target.getDataString());

		activity.findViewById(R.id.btn_wdg4x1_pronot_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bothNotificationsAreDeclaredAndLiteOpens() throws Exception {
		for (Class<?> c : new Class<?>[] { ProNotification.class, LiteNotification.class }) {
			// A null result would fail here; an undeclared activity would already fail inside
			// getActivityInfo.
			assertNotNull(activityInfo(c));
		}
		LiteNotification lite = Robolectric.buildActivity(LiteNotification.class).setup().get();
		assertFalse(lite.isFinishing());
	}

	private static Object activityInfo(Class<?> c) throws Exception {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// PackageManager.getActivityInfo throws NameNotFoundException for a component the manifest
		// does not declare. The exception escapes through throws Exception and fails the test.
		return context.getPackageManager().getActivityInfo(new ComponentName(context, c), 0);
	}
}
