/*
 * Checks the achievement list and unlocking, both backed by the "pref_achieve" preferences. The
 * list case marks one achievement in the store before Main starts and then follows the menu button
 * to the list; the unlock case posts the same unlock twice through a main-looper handler.
 */
package com.zallevia.onlinepool;

import static com.zallevia.onlinepool.MenuTestSupport.app;
import static com.zallevia.onlinepool.MenuTestSupport.follow;
import static com.zallevia.onlinepool.MenuTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.onlinepool.Achievements.Achiev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	@Test
	public void listShowsOneRowPerAchievementMarkedFromTheStore() {
		// Only BOT_BEAT is marked done before the list is built.
		app().getSharedPreferences("pref_achieve", Context.MODE_PRIVATE).edit().putBoolean("BOT_BEAT", true).commit();
		Main main = startMain();
		main.findViewById(R.id.btn_menu_achiev).performClick();
		Achievements achievements = follow(Achievements.class);

		ListAdapter adapter = ((ListView) achievements.findViewById(R.id.list_achiev)).getAdapter();
		assertEquals(Achiev.values().length, adapter.getCount());
		for (Achiev achiev : Achiev.values()) {
			// Rows follow the enum's order, so an achievement's ordinal is its position.
			View row = adapter.getView(achiev.ordinal(), null, null);
			assertEquals(app().getString(achiev.res_text),
					((TextView) row.findViewById(R.id.txt_listrow_achiev_descr)).getText().toString());
			boolean done = ((ImageView) row.findViewById(R.id.img_listrow_achiev_done)).getDrawable() != null;
			// Only a done row shows the done icon, and only an open row has a background.
			assertEquals(achiev.name(), achiev == Achiev.BOT_BEAT, done);
			assertEquals(achiev.name(), achiev != Achiev.BOT_BEAT, row.getBackground() != null);
		}
	}

	@Test
	public void unlockMarksOnceAndShowsTheToastOnce() {
		Handler handler = new Handler(Looper.getMainLooper());
		Achievements.unlockAchievement(app(), Achiev.GAMES_10, handler);
		Achievements.unlockAchievement(app(), Achiev.GAMES_10, handler);
		// The unlock's effects are posted to the handler, so the looper must run before they can
		// be checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(app().getSharedPreferences("pref_achieve", Context.MODE_PRIVATE).getBoolean("GAMES_10", false));
		assertFalse(app().getSharedPreferences("pref_achieve", Context.MODE_PRIVATE).contains("GAMES_100"));
		// The second unlock of an achievement already done shows no further toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Achievement completed!", ShadowToast.getTextOfLatestToast());
	}
}
