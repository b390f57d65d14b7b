/*
 * Exercises the preference screen reached through Main's options menu. Clicks go through the
 * screen's list as a user's would, and every setting is read back from the "prefs_mp" shared
 * preferences. The tests cover the six checkboxes, the direct-aim flag that disables the
 * sensitivity entry, the debug entries hidden behind the menu key, the Sensitivity screen's accept
 * and cancel, the Help screen's chooser intents, and the account and tutorial entries.
 */
package com.zallevia.onlinepool;

import static com.zallevia.onlinepool.MenuTestSupport.app;
import static com.zallevia.onlinepool.MenuTestSupport.chosen;
import static com.zallevia.onlinepool.MenuTestSupport.click;
import static com.zallevia.onlinepool.MenuTestSupport.follow;
import static com.zallevia.onlinepool.MenuTestSupport.openPreferences;
import static com.zallevia.onlinepool.MenuTestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.zallevia.general.AndroidUtils;
import com.zallevia.onlinepool.tutorial.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Every setting these tests check is stored here. Within one test the values persist across a
	 * reopened screen, and the reopen check relies on that.
	 */
	private static SharedPreferences prefs() {
		return app().getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
	}

	@Test
	public void checkboxesAreStoredAndDirectAimTogglesSensitivity() {
		Preferences preferences = openPreferences();
		String[] titles = { "Sound", "Profanity filter", "Vibrate", "Portrait mode", "Advanced graphics", "Fullscreen" };
		String[] keys = { "sound_enabled", "chat_filter", "mp_vibrate_chal", "portrait", "graphics_advanced", "game_fullscreen" };
		// The arrays line up by index. One click flips a checkbox, so the expected value is the
		// opposite of its default. The same default is passed to getBoolean, so a key that was
		// never written reads back as the default and fails. Example: "Vibrate" defaults to false,
		// so after the click "mp_vibrate_chal" must read true.
		boolean[] defaults = { true, true, false, false, true, true };
		for (int i = 0; i < titles.length; i++) {
			click(preferences, titles[i]);
			assertEquals(keys[i], !defaults[i], prefs().getBoolean(keys[i], defaults[i]));
		}

		// The sensitivity entry uses the key "sensitive_aim", the same key under which the
		// Sensitivity screen stores its int.
		Preference sensitivity = preferences.findPreference("sensitive_aim");
		assertTrue(sensitivity.isEnabled());
		click(preferences, "Direct aiming");
		assertTrue(prefs().getBoolean("direct_aim", false));
		assertFalse(sensitivity.isEnabled());

		// reopened, the entry starts from the stored flag
		assertFalse(openPreferences().findPreference("sensitive_aim").isEnabled());
	}

	@Test
	public void menuPressedThreeTimesShowsTheDebugEntries() {
		Preferences preferences = openPreferences();
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		preferences.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		// After two presses the debug entry is still absent; the third press is the one that shows
		// it.
		preferences.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		assertNull(preferences.findPreference("debug_adr"));
		preferences.onKeyDown(KeyEvent.KEYCODE_MENU, menu);

		click(preferences, "Debug server adress");
		click(preferences, "Debug server port");
		// Both debug entries behave as checkboxes, so one click each moves them from the default
		// false to stored true.
		assertTrue(prefs().getBoolean("debug_adr", false));
		assertTrue(prefs().getBoolean("debug_port", false));
	}

	@Test
	public void sensitivityAcceptStoresAndCancelLeavesTheValue() {
		Preferences preferences = openPreferences();
		click(preferences, "Aim sensitivity");
		Sensitivity sensitivity = follow(Sensitivity.class);
		SeekBar bar = (SeekBar) sensitivity.findViewById(R.id.sb_sensitivity);
		// With no value stored yet, the bar starts at 50.
		assertEquals(50, bar.getProgress());
		bar.setProgress(70);
		sensitivity.findViewById(R.id.btn_sensitivity_accept).performClick();
		assertTrue(sensitivity.isFinishing());
		// Accept writes the bar's progress as an int under "sensitive_aim". The -1 default tells a
		// missing value apart from any stored one.
		assertEquals(70, prefs().getInt("sensitive_aim", -1));

		click(preferences, "Aim sensitivity");
		sensitivity = follow(Sensitivity.class);
		bar = (SeekBar) sensitivity.findViewById(R.id.sb_sensitivity);
		// The reopened screen starts from the stored 70. Cancel then drops the 20 on the bar, so
		// the store still reads 70.
		assertEquals(70, bar.getProgress());
		bar.setProgress(20);
		sensitivity.findViewById(R.id.btn_sensitivity_cancel).performClick();
		assertTrue(sensitivity.isFinishing());
		assertEquals(70, prefs().getInt("sensitive_aim", -1));
	}

	@Test
	public void helpOpensTheWebsiteAndBothMails() {
		Preferences preferences = openPreferences();
		click(preferences, "Help");
		Help help = follow(Help.class);

		click(help, "Website");
		// Each chooser is read before the next click, because chosen always takes the next unread
		// started intent.
		Intent website = chosen();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertNotNull(website.getData());

		// Both mail subjects end with the version code in parentheses; a version code of 12 gives
		// "(12)".
		String version = "(" + AndroidUtils.getVersionCode(app()) + ")";
		click(help, "Bug report");
		Intent bug = chosen();
		assertEquals(Intent.ACTION_SEND, bug.getAction());
		assertArrayEquals(new String[] { "feedback@pool.example" }, bug.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Pool Bugreport " + version, bug.getStringExtra(Intent.EXTRA_SUBJECT));

		click(help, "Feature request");
		Intent feature = chosen();
		assertEquals(Intent.ACTION_SEND, feature.getAction());
		assertEquals("Pool Feature Request " + version, feature.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void accountSettingsOpenTheAccountPageAndTutorialReplays() {
		Preferences preferences = openPreferences();
		click(preferences, "Account settings");
		String key = ((PoolContext) app()).getAccountKey();
		// The account page link ends with the key the application reports; the cast relies on the
		// application being a PoolContext.
		assertEquals("https://mpserver.example/account.php?key=" + key, chosen().getDataString());

		click(preferences, "Tutorial");
		Intent tutorial = started();
		assertEquals(Tutorial.class.getName(), tutorial.getComponent().getClassName());
		// Replaying the tutorial starts Tutorial directly, with no chooser, and passes exactly
		// these three ids under "tutid".
		assertArrayEquals(new int[] { 1, 2, 3 }, tutorial.getIntArrayExtra("tutid"));
	}
}
