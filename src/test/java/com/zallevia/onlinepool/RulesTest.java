/*
 * Checks the rules screen. Opened from Main's rules button it shows the 8 Ball page, and picking
 * each of the four dropdown items replaces the single page in the container. RulesAct.start opens
 * the screen on Tournament instead. assertPage recognises a page by text that begins with its
 * title and a newline.
 */
package com.zallevia.onlinepool;

import static com.zallevia.onlinepool.MenuTestSupport.follow;
import static com.zallevia.onlinepool.MenuTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevia.menu.DropdownButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void dropdownSwapsTheFourRulePages() {
		Main main = startMain();
		main.findViewById(R.id.btn_menu_rules).performClick();
		RulesAct rules = follow(RulesAct.class);
		DropdownButton dropdown = (DropdownButton) rules.findViewById(R.id.dropdown_rules_gametype);
		assertEquals("8 Ball", dropdown.getText().toString());
		assertPage(rules, "8 Ball");

		String[] titles = { "8 Ball", "9 Ball", "Make 15", "Tournament" };
		// Counting down from index 3 makes every pick differ from the page already shown,
		// including the final return to 8 Ball, which starts out selected.
		for (int i = 3; i >= 0; i--) {
			dropdown.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// The item is clicked at this index in the dialog the dropdown just opened, and titles
			// is in the same order as those items.
			shadowOf(dialog).clickOnItem(i);
			assertEquals(titles[i], dropdown.getText().toString());
			assertPage(rules, titles[i]);
		}
	}

	@Test
	public void startOpensTheTournamentRules() {
		Main main = startMain();
		RulesAct.start(main);
		RulesAct rules = follow(RulesAct.class);
		assertEquals("Tournament", ((DropdownButton) rules.findViewById(R.id.dropdown_rules_gametype)).getText().toString());
		assertPage(rules, "Tournament");
	}

	private static void assertPage(RulesAct rules, String title) {
		ViewGroup container = (ViewGroup) rules.findViewById(R.id.container);
		// Exactly one child shows that a swap replaces the page instead of adding a second one.
		assertEquals(1, container.getChildCount());
		assertTrue(((TextView) container.getChildAt(0)).getText().toString().startsWith(title + "\n"));
	}
}
