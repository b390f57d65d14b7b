package com.zallevia.mpclient.activity.chat;

import static com.zallevia.mpclient.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.general.StringUtils;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.activity.StandIn;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.chat.ChatChannel;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.filter.ProfanityLists;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.Preferences;
import com.zallevia.onlinepool.gameview.GameActMP;
import com.zallevia.onlinepool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private StandIn standIn;
	private MPServer server;
	private Lobby lobby;

	@Before
	public void openLobby() throws Exception {
		standIn = new StandIn();
		server = standIn.login();
		lobby = Robolectric.buildActivity(Lobby.class).setup().get();
	}

	@After
	public void close() throws Exception {
		standIn.close();
	}

	/** Picks a page of the lobby from the page chooser in its header. */
	private void page(int index) {
		ViewGroup choosers = (ViewGroup) lobby.findViewById(R.id.frag_header).findViewById(R.id.container);
		for (int i = 0; i < choosers.getChildCount(); i++) {
			TextView text = (TextView) choosers.getChildAt(i).findViewById(R.id.text);
			// The chooser is the child whose non-empty text is a substring of the page names
			// joined together, such as Chat; children without that text view, like an unread icon,
			// are skipped.
			if (text != null && text.length() > 0 && "PlayersTournamentsGamesChat".contains(text.getText())) {
				choosers.getChildAt(i).performClick();
				break;
			}
		}
		// Index 3 is the chat page, as chatPage shows; await(() -> true) only idles the looper
		// once, so the page switch has been done.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		await(() -> true);
	}

	private ChatFragment chatPage() {
		page(3);
		return (ChatFragment) lobby.getSupportFragmentManager().findFragmentByTag(lobby.getString(R.string.tag_frag_chat));
	}

	/** Another player in the lobby channel, who writes down what it hears there. */
	private MPServer joined(String account, List<String> heard) {
		MPServer other = standIn.other(account);
		await(() -> other.getPlayerName() != null);
		other.getChatManager().addListener(new Heard(heard));
		// The listener goes on before the join, so no line of the channel is missed; the package
		// names channel 1, Lobby.
		other.getChatManager().joinChannel(other, new ChanJoinPkg(1, 0, "Lobby", false));
		// the server has it in the channel before anyone writes there
		StandIn.roundTrip(other);
		return other;
	}

	private static final class Heard implements ChatListener {
		final List<String> lines;

		Heard(List<String> lines) {
			this.lines = lines;
		}

		/**
		 * Lines are kept in arrival order; tests read them by index or look for a whole line with
		 * contains.
		 */
		public void onMessage(ChatMessage m) { lines.add(m.channelId + ":" + m.senderName + ":" + m.text); }
		public void onChannelJoined(ChanJoinPkg pkg) { }
		public void onChannelLeft(long chanId) { }
		public void onPrivateChannelOpened() { }
		public void onChannelUpdated(ChanUpdatePkg pkg) { }
		public void onCurrentChannelChanged(long chanId) { }
	}

	/**
	 * Reads one rendered row as name:message, for example sender:hello: all; a colon inside the
	 * message stays, so the string can't be split on colons.
	 */
	private static String row(ChatFragment chat, int i) {
		View v = chat.adapter.getItemAt(i).getView();
		return ((TextView) v.findViewById(R.id.txt_chatrow_name)).getText() + ":"
				+ ((TextView) v.findViewById(R.id.txt_chatrow_message)).getText();
	}

	@Test
	public void lobbyChatShowsTheChannelsLinesAndSendsByButtonAndEnter() {
		ChatFragment chat = chatPage();
		assertEquals(1, chat.activeTab.getChanId());
		assertEquals("Lobby", chat.activeTab.getTitle());
		List<String> heard = new CopyOnWriteArrayList<>();
		MPServer bob = joined("bob", heard);
		String me = server.getPlayerName();
		String bobName = bob.getPlayerName();

		// The colon inside the message checks that the row keeps the text after the sender
		// unchanged.
		bob.sendChat(1, "hello: all");
		await(() -> chat.adapter.getCount() == 1);
		assertEquals(bobName + ":hello: all", row(chat, 0));
		String time = ((TextView) chat.adapter.getItemAt(0).getView().findViewById(R.id.txt_chatrow_list_date)).getText().toString();
		// Each row carries a time as two-digit hours and minutes.
		assertTrue(time, time.matches("\\d\\d:\\d\\d"));

		chat.messageInput.setText("hi\nbob");
		lobby.findViewById(R.id.btn_chat_send).performClick();
		// The input clears at once on send, before the server answers; the line break is dropped,
		// so hi\nbob goes out as hibob.
		assertEquals("", chat.messageInput.getText().toString());
		// Heard index 0 is the other player's own line and index 1 the app's.
		await(() -> chat.adapter.getCount() == 2 && heard.size() == 2);
		assertEquals(me + ":hibob", row(chat, 1));
		assertEquals("1:" + me + ":hibob", heard.get(1));

		chat.messageInput.setText("by enter");
		// Enter sends too, dispatched as a down and up key pair.
		chat.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		chat.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		await(() -> heard.size() == 3);
		assertEquals("1:" + me + ":by enter", heard.get(2));
	}

	@Test
	@Config(qualifiers = "large")
	public void onALargeScreenTheChatIsInlineInTheLobby() {
		// With the large qualifier, the chat fragment sits in the lobby's layout under
		// R.id.frag_chat, so no page is picked first.
		ChatFragment chat = (ChatFragment) lobby.getSupportFragmentManager().findFragmentById(R.id.frag_chat);
		assertEquals(1, chat.activeTab.getChanId());
		MPServer bob = joined("bob", new CopyOnWriteArrayList<>());
		bob.sendChat(1, "hello");
		await(() -> chat.adapter.getCount() == 1);
		assertEquals(bob.getPlayerName() + ":hello", row(chat, 0));
	}

	@Test
	public void anEmptyLineIsNotSent() {
		ChatFragment chat = chatPage();
		List<String> heard = new CopyOnWriteArrayList<>();
		MPServer bob = joined("bob", heard);
		// A lone line break is empty once the break is dropped: the input still clears but nothing
		// goes out, since heard then holds only the next line.
		chat.messageInput.setText("\n");
		lobby.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("", chat.messageInput.getText().toString());
		chat.messageInput.setText("after");
		lobby.findViewById(R.id.btn_chat_send).performClick();
		await(() -> heard.size() == 1);
		assertEquals("1:" + server.getPlayerName() + ":after", heard.get(0));
		// the app's own copy of the line may come after bob's
		await(() -> chat.adapter.getCount() >= 1);
		assertEquals(1, chat.adapter.getCount());
	}

	private static void touch(View v) {
		// Only ACTION_DOWN is dispatched, at 0,0; the tabs and the dropdown react to it alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Another player, who opens a private chat with the app's player and gets its channel id. */
	private long privateFrom(MPServer other) {
		other.getChatManager().openPrivateChannel(other, server.getGuid());
		// Waits until the other client's current channel is positive, which the server's reply
		// sets.
		await(() -> other.getChatManager().getCurrentChannel() > 0);
		return other.getChatManager().getCurrentChannel();
	}

	@Test
	public void threeTabsShowTheRestWaitInTheDropdownAndCloseLeavesAllButTheLobby() {
		ChatFragment chat = chatPage();
		List<String> heard = new CopyOnWriteArrayList<>();
		MPServer bob = joined("bob", heard);
		MPServer carl = joined("carl", heard);
		MPServer dave = joined("dave", heard);
		long bobChan = privateFrom(bob);
		privateFrom(carl);
		long daveChan = privateFrom(dave);
		// The lobby plus three private channels make 4 tabs; the strip shows 3, and the last one
		// opened, the fourth player's, waits in inactiveTabs.
		await(() -> chat.activeTabs.size() + chat.inactiveTabs.size() == 4);
		assertEquals(3, ((ViewGroup) lobby.findViewById(R.id.lay_chat_tabs)).getChildCount());
		ChatTab hidden = (ChatTab) chat.inactiveTabs.get(0);
		assertEquals(daveChan, hidden.getChanId());
		assertEquals(dave.getPlayerName(), hidden.getTitle());
		ImageView dropdown = (ImageView) lobby.findViewById(R.id.img_chat_dropdown);
		// The dropdown's notify icon marks that tabs are hidden.
		assertEquals(R.drawable.chat_dropdown_notify, shadowOf(dropdown.getDrawable()).getCreatedFromResId());

		// the dropdown lists the hidden tab, marked unread, and picking it shows its channel
		dave.sendChat(daveChan, "psst");
		// Waits until the app's client has stored the line, so the dropdown is built only after
		// the message has arrived.
		await(() -> server.getChatManager().getMessages(daveChan) != null);
		touch(dropdown);
		await(() -> true);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(dave.getPlayerName() + " (!)", list.getItems()[0].toString());
		list.clickOnItem(0);
		await(() -> chat.activeTab == hidden && chat.adapter.getCount() == 1);
		assertEquals(dave.getPlayerName() + ":psst", row(chat, 0));

		// the lobby channel stays; another channel is left, and the hidden tab takes its place
		touch((View) ((ChatTab) chat.activeTabs.get(0)).getView());
		// Touching the first tab makes it current; with the lobby current, the close icon leaves
		// the count at 3.
		assertEquals(1, chat.activeTab.getChanId());
		touch(lobby.findViewById(R.id.img_chat_tab_close));
		await(() -> true);
		assertEquals(3, chat.activeTabs.size());
		touch(chat.findTab(bobChan).getView());
		touch(lobby.findViewById(R.id.img_chat_tab_close));
		// Touching the first private tab and then its close icon: 4 tabs minus 1 leaves 3 active
		// and 0 inactive, and the dropdown shows its inactive icon.
		await(() -> chat.findTab(bobChan) == null);
		assertEquals(3, chat.activeTabs.size());
		assertEquals(0, chat.inactiveTabs.size());
		assertEquals(R.drawable.chat_dropdown_inactive, shadowOf(dropdown.getDrawable()).getCreatedFromResId());
		// the server has taken the player out of that channel
		StandIn.roundTrip(server);
		bob.sendChat(bobChan, "still there?");
		bob.sendChat(1, "lobby");
		// the list shows what it held until the lobby's history is loaded: wait for the line itself
		await(() -> chat.adapter.getCount() == 1 && row(chat, 0).equals(bob.getPlayerName() + ":lobby"));
		assertEquals(bob.getPlayerName() + ":lobby", row(chat, 0));
		// The line in the channel that was left neither shows nor brings its tab back.
		assertEquals(null, chat.findTab(bobChan));
	}

	/** Opens a private chat with the other player from its menu in the lobby's player list. */
	private void privateChatFromTheMenu(MPServer other) {
		// Joining the default room puts the other player into the lobby's player list, which then
		// holds 2 rows.
		other.joinDefaultRoom();
		ListView players = (ListView) lobby.findViewById(R.id.frag_players).findViewById(R.id.list);
		await(() -> players.getAdapter() != null && players.getAdapter().getCount() == 2);
		int pos = 0;
		// Rows are rendered one by one to find the position whose name matches the other player's.
		while (!((TextView) players.getAdapter().getView(pos, null, players).findViewById(R.id.txt_listrow_mp_name))
				.getText().toString().equals(other.getPlayerName())) pos++;
		players.getOnItemLongClickListener().onItemLongClick(players, null, pos, 0);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 3 of the player menu is the private chat entry.
		assertEquals(lobby.getString(R.string.player_longcl_chat_private), menu.getItems()[3].toString());
		menu.clickOnItem(3);
	}

	@Test
	public void privateChatFromThePlayerMenuOpensATabOnBothSidesAndAHiddenMessageShowsTheHeaderIcon() {
		List<String> heard = new CopyOnWriteArrayList<>();
		MPServer bob = joined("bob", heard);
		privateChatFromTheMenu(bob);

		// the lobby turns to its chat page, on the new tab, named once the server answers
		await(() -> lobby.getSupportFragmentManager().findFragmentByTag(lobby.getString(R.string.tag_frag_chat)) != null);
		ChatFragment chat = (ChatFragment) lobby.getSupportFragmentManager().findFragmentByTag(lobby.getString(R.string.tag_frag_chat));
		// An id above 1 rules out the lobby channel, and the tab's title is the other player's
		// name.
		await(() -> chat.activeTab != null && chat.activeTab.getChanId() > 1 && chat.isVisible());
		assertEquals(bob.getPlayerName(), chat.activeTab.getTitle());
		long chan = chat.activeTab.getChanId();
		// and the other player has the channel too, under the app player's name
		await(() -> bob.getChatManager().isPrivateChannel(chan));
		// In the other client's channel list, index 0 is the lobby and index 1 the private
		// channel, described by the app player's name.
		assertEquals(server.getPlayerName(), ((ChatChannel) bob.getChatManager().getChannels().get(1)).descr);
		chat.messageInput.setText("hi bob");
		lobby.findViewById(R.id.btn_chat_send).performClick();
		await(() -> heard.contains(chan + ":" + server.getPlayerName() + ":hi bob"));

		// a private message while another page shows: the header's icon, which opens the chat
		page(0);
		MPServer carl = standIn.other("carl");
		await(() -> carl.getPlayerName() != null);
		long carlChan = privateFrom(carl);
		ViewGroup header = (ViewGroup) lobby.findViewById(R.id.frag_header).findViewById(R.id.container);
		int choosers = header.getChildCount();
		carl.sendChat(carlChan, "pst");
		// The private line arrives while another page shows, so the header gains exactly one
		// child, the icon at index 0; clicking it shows the chat and removes the icon again.
		await(() -> header.getChildCount() == choosers + 1);
		View icon = header.getChildAt(0);
		assertEquals(R.drawable.icon_pm, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
		assertTrue(!chat.isVisible());
		icon.performClick();
		await(() -> chat.isVisible());
		assertEquals(choosers, header.getChildCount());
	}

	@Test
	public void aPrivateTabActivatedAfterTheServerRenamedItsChannelStaysCurrent() throws Exception {
		ChatFragment chat = chatPage();
		page(0);
		List<String> heard = new CopyOnWriteArrayList<>();
		MPServer bob = joined("bob", heard);
		privateChatFromTheMenu(bob);
		// the server's new id arrives before the tab's queued activation, under the temporary id, runs
		for (long end = System.currentTimeMillis() + 30000; server.getChatManager().getCurrentChannel() < 0; Thread.sleep(20))
			assertTrue("timed out", System.currentTimeMillis() < end);
		await(() -> chat.activeTab != null && chat.activeTab.getChanId() > 1);
		long chan = chat.activeTab.getChanId();
		// After the queued activation has run, the current channel is still the server's id.
		assertEquals(chan, server.getChatManager().getCurrentChannel());

		// a chat page built afterwards opens on that tab and sends there
		ChatAct chatAct = Robolectric.buildActivity(ChatAct.class).setup().get();
		ChatFragment again = (ChatFragment) chatAct.getSupportFragmentManager().findFragmentById(R.id.frag_chat);
		assertEquals(chan, again.activeTab.getChanId());
		again.messageInput.setText("hi bob");
		chatAct.findViewById(R.id.btn_chat_send).performClick();
		await(() -> heard.contains(chan + ":" + server.getPlayerName() + ":hi bob"));
	}

	@Test
	public void theProfanityFilterMasksBannedWordsUntilItIsTurnedOffInPreferences() {
		ChatFragment chat = chatPage();
		MPServer bob = joined("bob", new CopyOnWriteArrayList<>());
		bob.sendChat(1, "oh shit");
		await(() -> chat.adapter.getCount() == 1);
		String masked = row(chat, 0);
		// The banned word's four characters are replaced one for one, so only the last four
		// differ; the sender and the rest of the text stay as sent.
		assertEquals(bob.getPlayerName() + ":oh ", masked.substring(0, masked.length() - 4));
		assertTrue(masked, !masked.endsWith("shit"));

		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		ListView list = preferences.getListView();
		// Lets the preference list fill before its items are searched.
		await(() -> true);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Clicking the chat_filter preference turns the filter off, as the next, unmasked line
			// shows.
			if (item instanceof Preference && "chat_filter".equals(((Preference) item).getKey())) list.performItemClick(null, i, 0);
		}
		bob.sendChat(1, "oh shit");
		await(() -> chat.adapter.getCount() == 2);
		assertEquals(bob.getPlayerName() + ":oh shit", row(chat, 1));
	}

	@Test
	public void theChatKeepsTheLast30Lines() {
		ChatFragment chat = chatPage();
		List<String> heard = new CopyOnWriteArrayList<>();
		MPServer bob = joined("bob", heard);
		// Sends m0 to m30, 31 lines in all.
		for (int i = 0; i <= 30; i++) bob.sendChat(1, "m" + i);
		// the app's own copy of the last line may come after bob's
		await(() -> heard.size() == 31 && row(chat, chat.adapter.getCount() - 1).equals(bob.getPlayerName() + ":m30"));
		// Keeping 31 lines down to 30 drops m0, so m1 comes first; the client's stored history for
		// channel 1 holds the same 30.
		assertEquals(30, chat.adapter.getCount());
		assertEquals(bob.getPlayerName() + ":m1", row(chat, 0));
		assertEquals(30, server.getChatManager().getMessages(1).size());
	}

	@Test
	public void maskedWordsTakeAnySymbolAsIs() {
		for (int i = 0; i < 100; i++) {
			// Only lengths are compared: the masked text keeps the input's 15 characters, so each
			// masked letter becomes exactly one symbol; repeating the call 100 times checks this
			// over many calls, not just one.
			assertEquals("a ~~~~~~~~~~~~!".length(), StringUtils.maskWords(ProfanityLists.bannedWords, "a Motherfucker!").length());
		}
	}

	@Test
	public void inAGameTheChatButtonOpensTheChatOnTheGamesChannel() {
		MPServer bob = joined("bob", new CopyOnWriteArrayList<>());
		bob.joinDefaultRoom();
		// The other player challenges the app's player from the default room; the app shows a
		// dialog, and accepting it makes the lobby start the game screen.
		bob.challengePlayer(server.getGuid());
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		server.acceptChallenge();
		await(() -> shadowOf(lobby).peekNextStartedActivity() != null);
		GameActMP game = Robolectric.buildActivity(GameActMP.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
		// The game id is also the game's chat channel id, as the checks below show.
		long gameId = ((PoolContext) StandIn.app()).getGame().gameId;
		// GL can't draw here, so the table's ready call is made by hand
		game.onReady();
		await(() -> game.chatButton.getVisibility() == View.VISIBLE);
		game.chatButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A full down-and-up touch on the chat button starts ChatAct.
		game.chatButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ChatAct.class.getName(), intent.getComponent().getClassName());
		ChatAct chatAct = Robolectric.buildActivity(ChatAct.class, intent).setup().get();
		ChatFragment chat = (ChatFragment) chatAct.getSupportFragmentManager().findFragmentById(R.id.frag_chat);
		await(() -> chat.activeTab != null);
		assertEquals(gameId, chat.activeTab.getChanId());
		// the other player's game screen joins the same channel
		bob.getChatManager().joinChannel(bob, new ChanJoinPkg(gameId, 0, "Game", false));
		bob.sendChat(gameId, "good luck");
		await(() -> chat.adapter.getCount() == 1);
		assertEquals(bob.getPlayerName() + ":good luck", row(chat, 0));
	}
}
