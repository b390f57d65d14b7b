/*
 * Tests the lobby's player list with the app logged in and a second client, bob, driven directly
 * through its MPServer. bob's challenge and game-start callbacks append strings to bobHears. Tests
 * poll it with await to see what reached bob, and clear it between phases so an old entry cannot
 * satisfy a later wait. Helper methods find bob's row, position and status icon in the adapter and
 * simulate long presses. Most flows call bobJoinsTheRoom first, since bob only appears in the list
 * once he joins the room the header has joined.
 */
package com.zallevia.mpclient.activity.lobby;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.callbacks.ChallengeListener;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.Achievements.Achiev;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.gameview.GameActMP;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player list, its menu and challenges, with a second player ("bob") logged in beside the app. */
@RunWith(RobolectricTestRunner.class)
public class PlayerListTest {
	private StandIn standIn;
	private MPServer server;
	private Lobby lobby;
	private PlayerListFragment players;
	/**
	 * Logged in by openLobbyWithBobInTheRoom. Despite that method's name, he only enters the room
	 * through bobJoinsTheRoom.
	 */
	private MPServer bob;
	/** What bob's client hears of challenges and game starts. */
	private final List<String> bobHears = new CopyOnWriteArrayList<>();

	/**
	 * bob's listeners are attached in setup, so they are in place before any test sends a
	 * challenge.
	 */
	@Before
	public void openLobbyWithBobInTheRoom() throws Exception {
		standIn = new StandIn();
		server = standIn.login();
		lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		players = lobby.playerListFragment;
		bob = standIn.other("bob");
		bob.addChallengeListener(new ChallengeListener() {
			// Each entry records the challenger's id, so a wait can tell the app's own challenge
			// apart from any other.
			public void onChallenge(long from, String name) { bobHears.add("challenged by " + from); }
			public void onChallengeClosed() { bobHears.add("closed"); }
		});
		bob.addGameStartListener(new GameStartValidator() {
			// Every start is accepted by returning true. The entry names bob's local player id,
			// which the tests compare with bob's guid.
			public boolean canStart(GameStartPkg p) { bobHears.add("start " + p.mPlayerLocal); return true; }
		});
	}

	@After
	public void close() throws Exception {
		standIn.close();
	}

	/**
	 * Waits for a non-negative room id, joins bob into that same room, then waits until the
	 * adapter holds an entry for his guid.
	 */
	private void bobJoinsTheRoom() {
		await(() -> lobby.headerFragment.retainFragment.getCurrentId() >= 0);
		bob.joinRoom(lobby.headerFragment.retainFragment.getCurrentId());
		await(() -> players.adapter != null && players.adapter.findEntry(bob.getGuid()) != null);
	}

	private View row(long id) {
		// findEntry returning null would throw here, so callers wait for the row to exist before
		// using it.
		return players.adapter.findEntry(id).getView();
	}

	private int statusIcon(long id) {
		ImageView icon = (ImageView) row(id).findViewById(R.id.img_listrow_mp_status);
		// Identifies the status icon by the drawable resource it was created from, for comparison
		// with icon_status_green and icon_status_orange.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private int position(long id) {
		// Linear scan of the adapter; returns -1 when the id is not listed.
		for (int i = 0; i < players.adapter.getCount(); i++) {
			if (players.adapter.getEntry(i).getId() == id) return i;
		}
		return -1;
	}

	private AlertDialog longPress(long id) {
		int pos = position(id);
		// Calls the long-click listener directly with the row, its position and the id instead of
		// simulating a touch, then returns the dialog that the listener opened.
		players.playerListView.getOnItemLongClickListener().onItemLongClick(players.playerListView, row(id), pos, id);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rowsShowNameRatingAvatarAndStatusLiveAndTheLongPressMenu() throws Exception {
		// A 4 by 4 bitmap, compressed to PNG and Base64-encoded, is sent as bob's avatar before he
		// joins, so his row can later show it as a BitmapDrawable.
		Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		face.compress(Bitmap.CompressFormat.PNG, 100, png);
		bob.send("p:simg:" + new String(Base64.encodeBase64(png.toByteArray())));
		bobJoinsTheRoom();
		long id = bob.getGuid();
		assertEquals(bob.getPlayerName(), ((TextView) row(id).findViewById(R.id.txt_listrow_mp_name)).getText().toString());
		// bob is a new player, so his rating reads 0.
		assertEquals("0", ((TextView) row(id).findViewById(R.id.txt_listrow_mp_points)).getText().toString());
		await(() -> statusIcon(id) == R.drawable.icon_status_green);
		ImageView avatar = (ImageView) row(id).findViewById(R.id.avatar);
		await(() -> avatar.getDrawable() instanceof BitmapDrawable);

		// live: a new status and a new name
		bob.setStatus(PlayerStatus.AWAY);
		await(() -> statusIcon(id) == R.drawable.icon_status_orange);
		bob.setPlayerName("Bobby");
		await(() -> ((TextView) row(id).findViewById(R.id.txt_listrow_mp_name)).getText().toString().equals("Bobby"));

		// the long-press menu: its items, a private chat with oneself refused, with bob opened
		AlertDialog menu = longPress(server.getGuid());
		CharSequence[] items = shadowOf(menu).getItems();
		// The clicks below use item 0 for the profile and item 3 for private chat, so they depend
		// on this order.
		assertEquals(4, items.length);
		assertEquals(lobby.getString(R.string.player_longcl_profile), items[0].toString());
		assertEquals(lobby.getString(R.string.player_longcl_buddy_add), items[1].toString());
		assertEquals(lobby.getString(R.string.player_longcl_ignore), items[2].toString());
		assertEquals(lobby.getString(R.string.player_longcl_chat_private), items[3].toString());
		int channels = server.getChatManager().getChannels().size();
		// Private chat with the own guid only shows a toast. The unchanged channel count proves
		// that no channel was opened.
		shadowOf(menu).clickOnItem(3);
		assertEquals("You can not chat with yourself!", ShadowToast.getTextOfLatestToast());
		assertEquals(channels, server.getChatManager().getChannels().size());

		int bobChannels = bob.getChatManager().getChannels().size();
		shadowOf(longPress(id)).clickOnItem(3);
		// Private chat with bob reaches his side as one more channel in his chat manager.
		await(() -> bob.getChatManager().getChannels().size() == bobChannels + 1);

		// Item 0 of bob's menu starts the Profile activity.
		shadowOf(longPress(id)).clickOnItem(0);
		Intent profile = shadowOf(lobby).getNextStartedActivity();
		assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
	}

	@Test
	public void challengeNeedsARowAndIsWithdrawnRefusedAndDeniedByDoNotDisturb() {
		bobJoinsTheRoom();
		View challenge = players.getView().findViewById(R.id.btn_challenge);
		// With no row selected, the button shows a toast and sends nothing, so bobHears stays
		// empty.
		challenge.performClick();
		assertEquals("Please select a player!", ShadowToast.getTextOfLatestToast());
		assertTrue(bobHears.isEmpty());

		// outgoing, then withdrawn with Cancel
		players.playerListView.performItemClick(row(bob.getGuid()), position(bob.getGuid()), bob.getGuid());
		// The challenge goes to the row just selected with performItemClick, bob's row.
		challenge.performClick();
		assertTrue(players.challengeDialog.isShowing());
		await(() -> bobHears.contains("challenged by " + server.getGuid()));
		// Cancel on the outgoing dialog withdraws the challenge, which bob hears as closed.
		players.challengeDialog.findViewById(R.id.btn_negative).performClick();
		assertFalse(players.challengeDialog.isShowing());
		await(() -> bobHears.contains("closed"));

		// incoming, shown with bob's name and rating, then denied
		bobHears.clear();
		// bobHears was cleared just before, so the earlier closed entry cannot satisfy the next
		// wait.
		bob.challengePlayer(server.getGuid());
		await(() -> lobby.dialog != null && lobby.dialog.isShowing());
		// Expected text: the challenge string, a space, bob's name, his rating 0 in parentheses
		// and a full stop, for example "… bob (0).".
		assertEquals(lobby.getString(R.string.mp_challenge_text) + " " + bob.getPlayerName() + " (0).",
				((TextView) lobby.dialog.findViewById(R.id.text)).getText().toString());
		lobby.dialog.findViewById(R.id.btn_negative).performClick();
		await(() -> bobHears.contains("closed"));
		assertFalse(lobby.dialog.isShowing());

		// do not disturb: denied with no dialog
		bobHears.clear();
		ViewGroup choosers = (ViewGroup) lobby.headerFragment.getView().findViewById(R.id.container);
		// Item 2 of the last chooser selects Do not disturb. After that, an incoming challenge is
		// closed without showing lobby.dialog.
		choosers.getChildAt(choosers.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		bob.challengePlayer(server.getGuid());
		await(() -> bobHears.contains("closed"));
		// lobby.dialog is still non-null from the earlier incoming challenge, so isShowing can be
		// checked here.
		assertFalse(lobby.dialog.isShowing());
	}

	@Test
	public void anAcceptedChallengeOnEitherSideStartsTheGameOnBothSidesAndAutomatchPairsTwoWaitingPlayers() {
		bobJoinsTheRoom();
		players.playerListView.performItemClick(row(bob.getGuid()), position(bob.getGuid()), bob.getGuid());
		players.getView().findViewById(R.id.btn_challenge).performClick();
		await(() -> bobHears.contains("challenged by " + server.getGuid()));
		// bob accepts the app's challenge, and both sides start. bob's validator records the
		// start, and the lobby starts GameActMP with request code 1.
		bob.acceptChallenge();
		await(() -> bobHears.contains("start " + bob.getGuid()));
		ShadowActivity.IntentForResult started = awaitStart();
		assertEquals(GameActMP.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		// the local player is player 1 of the game handed over, which waits for the table
		PoolContext app = (PoolContext) lobby.getApplication();
		// The game handed over through PoolContext has the app as player1 and bob as player2.
		assertEquals(server.getGuid(), app.getGame().player1.mPlayerId);
		assertEquals(bob.getGuid(), app.getGame().player2.mPlayerId);
		assertEquals(com.zallevia.game.Table.TableStatus.LOADING, app.getGame().getTable().status);
		// the outgoing challenge dialog went with the start, and the room was left
		await(() -> !players.challengeDialog.isShowing() && players.playerListView.getAdapter() == null);

		// bob challenges and the app accepts in its dialog, once the first game is left
		bob.send("g:leave");
		// Both clients leave the first game so neither is still in it. The clear that follows
		// keeps the earlier start entry from satisfying the next wait.
		server.send("g:leave");
		bobHears.clear();
		bob.challengePlayer(server.getGuid());
		await(() -> lobby.dialog != null && lobby.dialog.isShowing());
		// The positive button accepts: the dialog closes at once and the start arrives later.
		lobby.dialog.findViewById(R.id.btn_positive).performClick();
		assertFalse(lobby.dialog.isShowing());
		await(() -> bobHears.contains("start " + bob.getGuid()));
		assertEquals(GameActMP.class.getName(), awaitStart().intent.getComponent().getClassName());

		// automatch
		bob.send("g:leave");
		server.send("g:leave");
		bobHears.clear();
		// The app and bob both enter automatch. As the two waiting players they are paired, and
		// both sides start.
		players.getView().findViewById(R.id.btn_automatch).performClick();
		bob.joinAutoMatch();
		await(() -> bobHears.contains("start " + bob.getGuid()));
		assertEquals(GameActMP.class.getName(), awaitStart().intent.getComponent().getClassName());
	}

	/**
	 * Polls until the lobby has a started activity for result and returns it. The one-element
	 * array carries the value out of the lambda, which cannot assign a local variable.
	 */
	private ShadowActivity.IntentForResult awaitStart() {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		await(() -> (started[0] = shadowOf(lobby).getNextStartedActivityForResult()) != null);
		return started[0];
	}

	@Test
	public void winsRaiseTheOwnRatingThatUnlocksTheRatingAchievementsUpToIt() {
		bobJoinsTheRoom();
		// a new player is rated 0: the room's list brought the own rating, which unlocks nothing
		android.content.SharedPreferences achieved = lobby.getSharedPreferences("pref_achieve", 0);
		assertEquals(0, server.getPlayerData().getIntValue(server.getGuid()));
		// bob's rating unlocks nothing
		server.getPlayerData().setIntValue(bob.getGuid(), 600);
		assertTrue(achieved.getAll().isEmpty());
		// bob leaves each game that the app accepts, which gives it to the app
		while (server.getPlayerData().getIntValue(server.getGuid()) < 50) {
			assertTrue(achieved.getAll().isEmpty());
			int before = server.getPlayerData().getIntValue(server.getGuid());
			bob.challengePlayer(server.getGuid());
			await(() -> lobby.dialog != null && lobby.dialog.isShowing());
			lobby.dialog.findViewById(R.id.btn_positive).performClick();
			await(() -> bobHears.contains("start " + bob.getGuid()));
			bobHears.clear();
			bob.send("g:leave");
			await(() -> server.getPlayerData().getIntValue(server.getGuid()) > before);
		}
		// Afterwards exactly one entry exists, GAME_MP_RATING_50, so reaching 50 unlocked that
		// achievement alone.
		await(() -> achieved.getBoolean(Achiev.GAME_MP_RATING_50.toString(), false));
		assertEquals(1, achieved.getAll().size());
	}
}
