/*
 * Helpers that drive the app from its entry screen under Robolectric. startMain stores version
 * codes, then builds Main, and the shadowed application records every intent the app starts.
 * started, follow and chosen each take the next unread intent in start order, so tests must read
 * intents in the order the app starts them. openPreferences chains these helpers through Main's
 * options menu, and click walks a preference screen's list adapter the way a tap would.
 */
package com.zallevia.onlinepool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.Menu;
import android.widget.PopupMenu;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zallevia.general.AndroidUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the screens the way a user reaches them: from Main, past the first-start tutorial.
 */
final class MenuTestSupport {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Main startMain() {
		// Main is built only after both "vc_install" and "vc_last" are stored, with "vc_last" set
		// to the running version code, so that the tutorial the class comment mentions is not
		// shown.
		app().getSharedPreferences("version_handler", Context.MODE_PRIVATE).edit().putInt("vc_install", 1)
				.putInt("vc_last", AndroidUtils.getVersionCode(app())).commit();
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** The next intent that was started and not looked at yet. */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The activity that the last started intent asks for, created and shown. */
	static <T extends Activity> T follow(Class<T> type) {
		Intent intent = started();
		// fail throws AssertionError, so a null or mismatched intent never reaches buildActivity.
		// The message names both the expected class and the intent that was actually started.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", started: " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Preferences openPreferences() {
		Main main = startMain();
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, so the
		// preferences item can be found by id and handed back as a user's selection would be.
		Menu menu = new PopupMenu(main, null).getMenu();
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.menu_item_main_pref));
		return follow(Preferences.class);
	}

	/** Clicks the shown entry with this title as a user would, through the screen's list. */
	static Preference click(PreferenceActivity activity, String title) {
		// Pending main-thread work runs before the adapter is read, so the list holds any entries
		// the screen just added or removed.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && title.equals(((Preference) item).getTitle())) {
				// The click goes through the list's item-click path with no child view. The
				// following idle runs whatever the click posted before the caller checks stored
				// values or started intents.
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return (Preference) item;
			}
		}
		fail("not shown: " + title);
		// This line is never reached, because fail always throws; the return only satisfies the
		// compiler.
		return null;
	}

	/** The intent a chooser started last wraps. */
	static Intent chosen() {
		Intent chooser = started();
		if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			fail("no chooser started: " + chooser);
		}
		// The real target travels inside the chooser under EXTRA_INTENT, so callers assert on this
		// inner intent rather than on the chooser.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
