/*
 * Checks Main as the launcher starts it: the home menu and the single-player setup, the connect
 * dialog's lifetime, and which tutorial pages run depending on the versions stored in
 * "version_handler". Helpers launch whatever activity the manifest declares as launcher, read the
 * menu selectors' texts and press their next arrows, and print the visible texts of a screen.
 */
package com.zallevia.onlinepool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevia.mpclient.activity.ConnectDialog;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.tutorial.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Starts the manifest's launcher activity, as the device's home screen does. */
	static Activity launch() throws Exception {
		// The launcher is found through the package manager, so the case fails if the manifest's
		// launcher is not Main.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, launcher.activityInfo.name);
		// Loads the resolved class by name, and asSubclass fails if it is not an Activity.
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Prints the texts that are shown, one line a view. */
	static void print(View v, StringBuilder out) {
		// A view that is not visible is skipped with all of its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  [").append(((TextView) v).getText()).append("]\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), out);
	}

	static String text(Activity a, int selector) {
		// A selector is a layout whose description view shows its current choice.
		return ((TextView) a.findViewById(selector).findViewById(R.id.txt_menu_selector_descr)).getText().toString();
	}

	static void next(Activity a, int selector) {
		a.findViewById(selector).findViewById(R.id.img_menu_selector_next).performClick();
	}

	@Test
	public void launcherShowsTheMainMenuAndTheSinglePlayerSetup() throws Exception {
		Activity main = launch();
		StringBuilder menu = new StringBuilder("Main menu:\n");
		print(main.getWindow().getDecorView(), menu);
		System.out.print(menu);
		assertTrue(main instanceof Main);
		View home = main.findViewById(R.id.lay_menu_home), setup = main.findViewById(R.id.lay_menu_singleplayer);
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals(View.GONE, setup.getVisibility());
		// Each launch counts up "count_launch" in "prefs_mp", so a first launch stores 1.
		assertEquals(1, prefs("prefs_mp").getInt("count_launch", 0));

		main.findViewById(R.id.btn_menu_sp).performClick();
		assertEquals(View.GONE, home.getVisibility());
		assertEquals(View.VISIBLE, setup.getVisibility());
		assertEquals("8 BALL", text(main, R.id.sel_menu_gametype));
		assertEquals("PLAYER VS. PLAYER", text(main, R.id.sel_menu_plyer));
		// Pressing next on the bot strength works in either player mode; EASY then MEDIUM shows
		// each press moves one step.
		next(main, R.id.sel_menu_botstrength);
		assertEquals("EASY", text(main, R.id.sel_menu_botstrength));
		next(main, R.id.sel_menu_plyer);
		assertEquals("PLAYER VS. BOT", text(main, R.id.sel_menu_plyer));
		next(main, R.id.sel_menu_botstrength);
		assertEquals("MEDIUM", text(main, R.id.sel_menu_botstrength));

		next(main, R.id.sel_menu_gametype);
		assertEquals("9 BALL", text(main, R.id.sel_menu_gametype));
		next(main, R.id.sel_menu_gametype);
		// Choosing MAKE 15 sets the player mode to ONE PLAYER.
		assertEquals("MAKE 15", text(main, R.id.sel_menu_gametype));
		assertEquals("ONE PLAYER", text(main, R.id.sel_menu_plyer));
		next(main, R.id.sel_menu_botstrength);
		assertEquals("MEDIUM", text(main, R.id.sel_menu_botstrength));

		// Back on the setup page returns to the home page without leaving.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals(View.GONE, setup.getVisibility());
	}

	@Test
	public void aCancelledConnectDialogLetsMultiplayerConnectAgainWithANewServer() throws Exception {
		Main main = (Main) launch();
		PoolContext context = (PoolContext) main.getApplication();
		main.findViewById(R.id.btn_menu_mp).performClick();
		ConnectDialog first = main.connectDialog;
		MPServer server = context.getServer();
		assertTrue(first.isShowing());
		main.findViewById(R.id.btn_menu_mp).performClick();
		// Pressing the button again while the dialog shows keeps the same dialog.
		assertSame(first, main.connectDialog);

		first.cancel();
		assertNull(main.connectDialog);
		// Cancelling clears the dialog reference and stops the server, so the next press builds a
		// new dialog and a new server.
		assertTrue(server.isStopped());
		main.findViewById(R.id.btn_menu_mp).performClick();
		assertNotSame(first, main.connectDialog);
		assertNotSame(server, context.getServer());
		main.connectDialog.cancel();
	}

	@Test
	public void firstStartRunsTheWholeTutorialAndStoresTheVersionOnlyWhenItIsPassed() throws Exception {
		Activity main = launch();
		IntentForResult tutorial = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Tutorial.class.getName(), tutorial.intent.getComponent().getClassName());
		// A first start runs tutorial pages 0 to 3 with request code 1.
		assertEquals(1, tutorial.requestCode);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, tutorial.intent.getIntArrayExtra("tutid"));

		shadowOf(main).receiveResult(tutorial.intent, Activity.RESULT_OK, null);
		// Both versions are stored only after the tutorial returns RESULT_OK.
		assertEquals(1, prefs("version_handler").getInt("vc_install", -1));
		assertEquals(1, prefs("version_handler").getInt("vc_last", -1));
		assertFalse(main.isFinishing());

		prefs("version_handler").edit().clear().commit();
		Activity again = launch();
		// Cancelling the tutorial on a first start finishes Main and stores no version.
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(again.isFinishing());
		assertFalse(prefs("version_handler").contains("vc_install"));
	}

	@Test
	public void aNewerVersionShowsOnlyTheChangelog() throws Exception {
		// Version 0 is stored as earlier than the running app, whose code is 1.
		prefs("version_handler").edit().putInt("vc_install", 0).putInt("vc_last", 0).commit();
		Activity main = launch();
		IntentForResult tutorial = shadowOf(main).getNextStartedActivityForResult();
		assertArrayEquals(new int[] { 1 }, tutorial.intent.getIntArrayExtra("tutid"));
		assertEquals(1, prefs("version_handler").getInt("vc_last", -1));
		// The last version is updated at launch while the install version is kept, and only page 1
		// runs.
		assertEquals(0, prefs("version_handler").getInt("vc_install", -1));

		Activity same = launch();
		// With the same version stored again, no tutorial starts.
		assertEquals(null, shadowOf(same).getNextStartedActivityForResult());
	}
}
