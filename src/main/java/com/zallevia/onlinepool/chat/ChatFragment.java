/*
 * Runs the chat panel: a row of channel tabs, the message list of the active tab, and a field for
 * sending messages. New tabs go into the row while it has fewer than three views; later channels
 * go to a hidden list reached through the dropdown dialog, and closing a tab moves the first
 * hidden tab into the row. Channels come from the shared ChatManager, which this fragment joins,
 * reads and listens to. Its join, update, leave, message and activity callbacks are posted to a
 * Handler as runnables, so tab and list changes run on the thread that created the fragment. The
 * tab methods are synchronized on the fragment, so the open and hidden lists change together.
 */
package com.zallevia.onlinepool.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.multiplayer.PlayerItem;
import com.zallevia.onlinepool.multiplayer.PlayerItem.PlayerLongclickItem;
import com.zallevia.service.GameService;
import com.zallevia.util.Logger;
import com.zallevia.util.MessageEncoder;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChatFragment extends Fragment implements
	View.OnTouchListener, AdapterView.OnItemLongClickListener, ChatListener {
	
	Activity activity;
	Handler handler;
	PoolContext poolContext;
	GameService service;
	private ChatManager chatManager;
	/**
	 * Tab currently shown; null until a tab is activated, and while it is null sendMessage and the
	 * close button do nothing.
	 */
	ChatTab activeTab = null;
	
	ListView listView;
	com.zallevia.general.ItemListAdapter chatAdapter;
	EditText messageEdit;
	
	ImageView dropdownButton;
	private ImageView closeTabButton;
	private Button sendButton;
	private LinearLayout tabLayout;
	
	/**
	 * Tabs with a view in the tab row, beside hiddenTabs for those reachable only through the
	 * dropdown; copy-on-write lists let loops run while other calls add or remove tabs.
	 */
	CopyOnWriteArrayList openTabs = new CopyOnWriteArrayList();
	CopyOnWriteArrayList hiddenTabs = new CopyOnWriteArrayList();
	/**
	 * Maps each channel id passed to openTab or updateTab to its tab name.
	 */
	com.zallevia.general.IdNameMap tabRegistry = new com.zallevia.general.IdNameMap();
	
	public ChatFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		activity = this.getActivity();	
		poolContext = (PoolContext)activity.getApplicationContext();
		handler = new Handler();
		service = poolContext.getService();
		chatManager = poolContext.getChatManager();
		chatAdapter = new com.zallevia.general.ItemListAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_chat, container, false);
		
		sendButton = (Button)view.findViewById(R.id.btn_chat_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		
		messageEdit = (EditText)view.findViewById(R.id.edit_chat_msg);
		messageEdit.setOnKeyListener(new MessageKeyListener(this));
		
		dropdownButton = (ImageView)view.findViewById(R.id.img_chat_dropdown);
		dropdownButton.setOnTouchListener(this);
		
		closeTabButton = (ImageView)view.findViewById(R.id.img_chat_tab_close);
		closeTabButton.setOnTouchListener(this);
			
		tabLayout = (LinearLayout)view.findViewById(R.id.lay_chat_tabs);
		listView = (ListView)view.findViewById(R.id.list_chat);

		listView.setAdapter(chatAdapter);
		listView.setOnItemLongClickListener(this);
		
		// Holding the ChatManager's lock keeps the channel join, the tab rebuild and the listener
		// registration together against other code that synchronizes on the manager. The fragment
		// is registered for channel events only after the tabs are built.
		synchronized (chatManager) {
			// A channel named Server is joined each time the view is created, before the tabs are
			// rebuilt.
			ChanJoinPkg chanJoinPkg = new ChanJoinPkg(1, 0, "Server", false);
			chatManager.joinChannel(service, chanJoinPkg);
			refreshTabs();
			
			chatManager.addListener(this);
			return view;
		}
	}
	
	/**
	 * Opens one tab per channel the manager holds and carries over unread marks, then activates
	 * the manager's active channel. An active id of 0 means none is set, so the first visible tab
	 * is used instead.
	 */
	private synchronized void refreshTabs() {
		for (TabEntry tabEntry : (CopyOnWriteArrayList<TabEntry>) chatManager.getChannels()) {
			ChatTab tab = openTab(tabEntry.id, tabEntry.name);
			
			if (tabEntry.hasUnread())
				tab.markUnread();
		}
		
		if (chatManager.getActiveChannelId() != 0)
			activateTabById(chatManager.getActiveChannelId());
		else
			activateFirstTab();
	}
	
	final synchronized ChatTab openTab(long id, String name) {
		ChatTab tab = new ChatTab(activity, id, name);
		tab.getView().setOnTouchListener(this);
		
		// The number of views already in the row decides placement. With three tabs shown, a
		// fourth channel goes to hiddenTabs and is marked unread so the dropdown flags it, and a
		// tabs-changed runnable is posted.
		if (tabLayout.getChildCount() < 3) {
			tabLayout.addView(tab.getView());
			openTabs.add(tab);
		} else {
			hiddenTabs.add(tab);
			tab.markUnread();
			
			notifyTabsChanged();
		}
		
		tabRegistry.put(id, name);
		return tab;
	}
	
	private synchronized void activateFirstTab() {
		if (openTabs.size() > 0) {
			ChatTab tab = (ChatTab) openTabs.get(0);
			
			if (tab != null)
				activateTab(tab);
			else
				Logger.log("ChatFrag: tried activate null tab");
		} else
			Logger.log("ChatFrag: tried activate index out of bounds");
	}
	
	private synchronized void activateTabById(long id) {
		// Hidden tabs are searched before open ones; an id that matches neither leaves the active
		// tab unchanged.
		for (ChatTab tab : (CopyOnWriteArrayList<ChatTab>) hiddenTabs) {
			if (tab.getId() == id) {
				activateTab(tab);
				return;
			}
		}
		
		for (ChatTab tab : (CopyOnWriteArrayList<ChatTab>) openTabs) {
			if (tab.getId() == id) {
				activateTab(tab);
				return;
			}
		}
	}
	
	private synchronized void activateTab(ChatTab tab) {
		
		// Activating the tab that is already active does nothing, so its messages are not loaded
		// again.
		if (activeTab != tab) {
			for (ChatTab t : (CopyOnWriteArrayList<ChatTab>) openTabs)
				if (t != tab)
					t.deactivate();
			
			for (ChatTab t : (CopyOnWriteArrayList<ChatTab>) hiddenTabs)
				if (t != tab)
					t.deactivate();
	
			new LoadTabTask(this, tab).execute();
			
			tab.activate();
		
			activeTab = tab;
			// Showing a channel clears its unread flag in the manager, so a later refreshTabs does
			// not mark it again.
			chatManager.setUnread(false, activeTab.getId());
			String message = "ChatAct: tab " + activeTab.getName() 
					+ " active chan (" + activeTab.getId() + ")";
		}
	}
	
	final synchronized void updateTab(long oldId, long newId, String name) {
		ChatTab tab = findTab(oldId);
		
		if (tab != null) {
			String message = "ChatAct: update tab " + tab.getName() 
					+ " to: id " + tab.getId() + " " + tab.getName();
			
			// The tab stays in whichever list holds it and only takes the new id and name; the
			// registry gains the new id, and the old id's entry is not removed.
			tab.setId(newId);
			tab.setName(name);
			
			tabRegistry.put(newId, name);
		} else {
			String message = "ChatAct: update tab id " + oldId + " not found";
			
			Logger.log(message);
		}
	} 
	
	private synchronized void closeTab(ChatTab tab) {
		String message = "ChatAct: close tab " + tab.getId();
		
		// Removing from both lists covers a tab in either list; the channel is then left through
		// the manager.
		openTabs.remove(tab);
		hiddenTabs.remove(tab);
		
		tabLayout.removeView(tab.getView());
		chatManager.leaveChannel(service, tab.getId());
		
		// Example: with three visible and two hidden tabs, closing a visible one leaves two, so
		// the first hidden tab moves into the row, giving three visible and one hidden.
		if ((openTabs.size() < 3) 
			&& (hiddenTabs.size() > 0)) {
			
			ChatTab t = (ChatTab) hiddenTabs.get(0);
			
			openTabs.add(t);
			hiddenTabs.remove(t);
			
			tabLayout.addView(t.getView());
		}
			
		postRefresh();
	}

	private synchronized void showHiddenTabsDialog() {
		int hiddenCount = hiddenTabs.size();
		
		// With no hidden tabs, no dialog is shown.
		if (hiddenCount > 0) {
			// Names and ids are built as parallel arrays, so the click listener maps the chosen
			// index back to a channel id; unread tabs get a (!) suffix.
			CharSequence[] items = new CharSequence[hiddenCount];
			final long[] ids = new long[hiddenCount];
			
			for (int i = 0; i < hiddenCount; i++) {
				ChatTab tab = (ChatTab) hiddenTabs.get(i);
				
				items[i] = tab.getName();
				ids[i] = tab.getId();
				
				if (tab.hasUnread())
					items[i] += " (!)";
			}
		
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setItems(items, new HiddenTabClickListener(this, ids));
		
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	final synchronized ChatTab findTab(long id) {
		for (ChatTab tab : (CopyOnWriteArrayList<ChatTab>) openTabs)
			if (tab.getId() == id)
				return tab;

		for (ChatTab tab : (CopyOnWriteArrayList<ChatTab>) hiddenTabs)
			if (tab.getId() == id)
				return tab;
		
		return null;
	}
	
	private void sendMessage() {
		// Without a service or an active tab, nothing is sent and the field keeps its text.
		if (service != null && activeTab != null) {
			// line breaks are stripped before sending
			String text = messageEdit.getText().toString().replaceAll("\n", "");
			
			// Example: typing hi, a newline, then there in channel 5 sends ch:msg:5: followed by
			// the encoded hithere. An empty or newline-only entry sends nothing, but the field is
			// still cleared.
			if (text.length() > 0)
				service.send("ch:msg:" + activeTab.getId() + ":" + MessageEncoder.encode(text));
			
			messageEdit.setText("");
			String message = "Chat: send \"" + text + "\"";
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The listener is removed only when onCreate obtained a service.
		if (service != null)
			chatManager.removeListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean handled = false;
		
		// Only ACTION_DOWN acts and returns true, consuming the press; every other action returns
		// false.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// A touched tab view activates that tab; only open tabs are checked, since hidden tabs
			// have no view in the row.
			for (ChatTab tab : (CopyOnWriteArrayList<ChatTab>) openTabs)
				if (v == tab.getView())
					activateTab(tab);
			
			// Opening the dropdown dialog also posts a tab refresh.
			if (v == dropdownButton) {
				showHiddenTabsDialog();
				postRefresh();
			}
				
			// the server channel (id 1) cannot be closed
			if ((v == closeTabButton) 
				&& (activeTab != null)
				&& (activeTab.getId() != 1))
					chatManager.leaveChannel(service, activeTab.getId());
			
			handled = true;
		}
		
		return handled;
	}
	
	final void notifyTabsChanged() {
		
		handler.post(new TabsChangedRunnable(this));
	}
	
	private void postRefresh() {

		handler.post(new RefreshTabsRunnable(this));
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		
		// Long-pressing a message opens the player menu with lobby items for its sender; returning
		// false leaves the event unconsumed.
		ChatItem item = (ChatItem) chatAdapter.getItem(position);
		
		if (item != null)
			PlayerItem.showLongclickMenu(activity, poolContext, service, 
					item.name, item.playerId, PlayerLongclickItem.itemsLobby);
	
		return false;
	}
	
	@Override
	public final void onRefresh() {}
	
	@Override
	public final void onChannelJoin(ChanJoinPkg join_pkg) {
	
		// Each channel callback only posts a runnable; the tab and list work runs later on the
		// handler's thread.
		handler.post(new ChannelJoinRunnable(this, join_pkg));
	}
	
	@Override
	public final void onChannelUpdate(ChanUpdatePkg upd_pkg) {
	
		handler.post(new ChannelUpdateRunnable(this, upd_pkg));
	}
	
	@Override
	public final void onChannelLeft(long channel_id) {
	
		handler.post(new ChannelLeftRunnable(this, channel_id));
	}
	
	@Override
	public final void onChatMessage(ChatItem chatItem) {
		
		handler.post(new ChatMessageRunnable(this, chatItem));
	}
	
	@Override
	public final void onChannelActivity(long channelId) {
	
		handler.post(new ChannelActivityRunnable(this, channelId));
	}
}
