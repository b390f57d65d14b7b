package com.zallevia.mpclient.activity.buddy;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.chat.ChatChannel;
import com.zallevia.onlinepool.R;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {
	private StandIn standIn;
	private MPServer server, bob;
	private Lobby lobby;
	private Buddies buddies;

	@Before
	public void openBuddiesFromTheLobbyMenu() throws Exception {
		standIn = new StandIn();
		server = standIn.login();
		bob = standIn.other("bob");
		// other waits only for the guid; the name is needed as the text typed below.
		await(() -> bob.getPlayerName() != null);
		lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		shadowOf(lobby).clickMenuItem(R.id.menu_item_mp_buddies);
		// Robolectric records the started activity instead of running it, so the next line builds
		// Buddies from that intent by hand.
		Intent open = shadowOf(lobby).getNextStartedActivity();
		assertEquals(Buddies.class.getName(), open.getComponent().getClassName());
		buddies = Robolectric.buildActivity(Buddies.class, open).setup().get();
	}

	@After
	public void close() throws Exception {
		standIn.close();
	}

	/** Picks the menu item, types the text in TextInputAct, presses OK or Cancel and hands the result back. */
	private void input(int menuItem, int requestCode, String text, boolean ok) {
		shadowOf(buddies).clickMenuItem(menuItem);
		// The request code tells which list the name goes to: in these tests, 2 is the buddy list
		// and 1 the ignore list.
		IntentForResult asked = shadowOf(buddies).getNextStartedActivityForResult();
		assertEquals(requestCode, asked.requestCode);
		TextInputAct in = Robolectric.buildActivity(TextInputAct.class, asked.intent).setup().get();
		assertEquals("", ((EditText) in.findViewById(R.id.edit_text_input)).getText().toString());
		((EditText) in.findViewById(R.id.edit_text_input)).setText(text);
		in.findViewById(ok ? R.id.btn_textinput_submit : R.id.btn_textinput_cancel).performClick();
		assertTrue(in.isFinishing());
		// Robolectric does not pass results between activities, so the result code and intent are
		// delivered to Buddies explicitly.
		shadowOf(buddies).receiveResult(asked.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
	}

	private BuddyListFragment buddyList() {
		return (BuddyListFragment) buddies.getSupportFragmentManager().findFragmentByTag(buddies.getString(R.string.tag_frag_buddies));
	}

	private IgnoreListFragment showIgnoreTab() {
		ViewGroup choosers = (ViewGroup) buddies.findViewById(R.id.container);
		// The first header child opens a dialog of lists, and item 1 is the ignore list; the idle
		// lets the fragment switch commit before it is checked.
		choosers.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertTrue(buddyList().isHidden());
		return (IgnoreListFragment) buddies.getSupportFragmentManager().findFragmentByTag(buddies.getString(R.string.tag_frag_ignore));
	}

	private static String text(PlayerItem row, int id) {
		return ((TextView) row.getView().findViewById(id)).getText().toString();
	}

	private static void longPress(ListView list, int pos) {
		// The listener is called directly with a null view and id 0, so only the position is
		// given.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
	}

	@Test
	public void addBuddyAddsTheNameGivenShownWithStatusAndAvatarLiveAndLongPressRemovesIt() throws Exception {
		Bitmap avatar = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 10 by 5 PNG, Base64-encoded and sent raw as the player's avatar; the width of 10 later
		// tells it apart from any other drawable.
		bob.send("p:simg:" + new String(Base64.encodeBase64(png.toByteArray())));
		// the server has the avatar before it lists bob as a buddy
		StandIn.roundTrip(bob);
		assertEquals("Buddies", ((TextView) buddies.findViewById(R.id.title)).getText().toString());

		input(R.id.menu_item_buddy_add, 2, bob.getPlayerName(), true);
		BuddyListFragment list = buddyList();
		await(() -> list.adapter.getCount() == 1);
		PlayerItem row = (PlayerItem) list.adapter.getEntry(0);
		assertEquals(bob.getPlayerName(), text(row, R.id.txt_listrow_buddy_name));
		// A logged-in player shows as READY; the later setStatus checks that the row follows
		// changes live.
		await(() -> text(row, R.id.txt_listrow_buddy_status).equals(PlayerStatus.READY.toString()));
		ImageView avatarView = (ImageView) row.getView().findViewById(R.id.avatar);
		await(() -> avatarView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatarView.getDrawable()).getBitmap().getWidth() == 10);

		bob.setStatus(PlayerStatus.AWAY);
		await(() -> text(row, R.id.txt_listrow_buddy_status).equals(PlayerStatus.AWAY.toString()));

		longPress((ListView) list.getView().findViewById(R.id.list), 0);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 1 of the long-press menu is the remove entry.
		assertEquals(buddies.getString(R.string.player_longcl_buddy_remove), menu.getItems()[1].toString());
		menu.clickOnItem(1);
		await(() -> list.adapter.getCount() == 0);
	}

	@Test
	public void addIgnoreAddsTheNameGivenAndLongPressRemovesIt() {
		IgnoreListFragment list = showIgnoreTab();
		input(R.id.menu_item_ignore_add, 1, bob.getPlayerName(), true);
		await(() -> list.adapter.getCount() == 1);
		assertEquals(bob.getPlayerName(), text((PlayerItem) list.adapter.getEntry(0), R.id.txt_listrow_buddy_name));
		// Ignoring a player must not make it a buddy as well.
		assertEquals(0, buddyList().adapter.getCount());

		longPress((ListView) list.getView().findViewById(R.id.list), 0);
		ShadowAlertDialog actions = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Pick an action", actions.getTitle().toString());
		// In the ignore list's actions dialog, item 0 removes the entry.
		actions.clickOnItem(0);
		await(() -> list.adapter.getCount() == 0);
	}

	@Test
	public void textInputReturnsTheTextOnOkAndNothingOnCancelOrBack() {
		// Cancel adds nothing: the buddy given after it is the only one
		input(R.id.menu_item_buddy_add, 2, bob.getPlayerName(), false);
		MPServer carol = standIn.other("carol");
		await(() -> carol.getPlayerName() != null);
		input(R.id.menu_item_buddy_add, 2, carol.getPlayerName(), true);
		// A single entry whose id is the third player's guid shows that the cancelled name never
		// reached the list.
		await(() -> buddyList().adapter.getCount() == 1);
		assertEquals(carol.getGuid(), ((PlayerItem) buddyList().adapter.getEntry(0)).playerId);

		// A preset text fills the field; request code 5 is used only to pick the intent back up.
		TextInputAct.start(buddies, 5, "preset");
		IntentForResult asked = shadowOf(buddies).getNextStartedActivityForResult();
		TextInputAct in = Robolectric.buildActivity(TextInputAct.class, asked.intent).setup().get();
		assertEquals("preset", ((EditText) in.findViewById(R.id.edit_text_input)).getText().toString());
		in.onBackPressed();
		assertTrue(in.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(in).getResultCode());
		assertNull(shadowOf(in).getResultIntent());

		in = Robolectric.buildActivity(TextInputAct.class, asked.intent).setup().get();
		// A fresh activity from the same intent, submitted without edits, returns the preset under
		// the text extra.
		in.findViewById(R.id.btn_textinput_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
		assertEquals("preset", shadowOf(in).getResultIntent().getStringExtra("text"));
	}

	@Test
	public void privateChatFromABuddysMenuClosesTheScreenAndOpensTheChat() {
		input(R.id.menu_item_buddy_add, 2, bob.getPlayerName(), true);
		await(() -> buddyList().adapter.getCount() == 1);
		longPress((ListView) buddyList().getView().findViewById(R.id.list), 0);
		// Item 3 of the buddy menu is private chat.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ShadowLooper.idleMainLooper();
		assertTrue(buddies.isFinishing());
		// Buddies closes itself, and the lobby's chat fragment, found under its tag, is no longer
		// hidden.
		assertFalse(lobby.getSupportFragmentManager().findFragmentByTag(lobby.getString(R.string.tag_frag_chat)).isHidden());
		// the chat with bob is open on both sides
		await(() -> bob.getChatManager().getChannels().size() == 1);
		assertTrue(bob.getChatManager().isPrivateChannel(((ChatChannel) bob.getChatManager().getChannels().get(0)).chanId));
	}
}
