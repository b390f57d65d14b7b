/*
 * Checks Main's outside links and the back key on the home page. The mail, the social and the
 * upgrade images each hand an intent to a chooser, which chosen reads back; the mail also unlocks
 * an achievement, and back on the home page ends the process.
 */
package com.zallevia.onlinepool;

import static com.zallevia.onlinepool.MenuTestSupport.app;
import static com.zallevia.onlinepool.MenuTestSupport.chosen;
import static com.zallevia.onlinepool.MenuTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.zallevia.general.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainLinksTest {

	@Test
	public void feedbackMailUnlocksTheFeatureRequestAchievement() {
		Main main = startMain();
		main.findViewById(R.id.img_mail).performClick();
		// The achievement's effects are posted, so the looper must run before they can be checked.
		shadowOf(Looper.getMainLooper()).idle();

		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject carries the app's version code in brackets.
		assertEquals("Pool feedback (" + AndroidUtils.getVersionCode(app()) + ")", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(app().getSharedPreferences("pref_achieve", Context.MODE_PRIVATE).getBoolean("GAME_FEATURE_REQ", false));
		assertEquals("Achievement completed!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void socialAndUpgradeLinksOpenTheirChoosers() {
		Main main = startMain();
		main.findViewById(R.id.img_facebook).performClick();
		// Each link opens its own address through the chooser.
		assertEquals("http://www.social.example/pages/pool-game", chosen().getDataString());
		main.findViewById(R.id.img_twitter).performClick();
		assertEquals("http://microblog.example/pooldev", chosen().getDataString());
		main.findViewById(R.id.txt_upgrade).performClick();
		assertEquals("market://details?id=com.example.poolpro", chosen().getDataString());
	}

	@Test
	public void backOnHomeEndsTheApp() {
		Main main = startMain();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the home page kills the app's own process, not only the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
