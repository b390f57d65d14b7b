/*
 * Keeps a row of chat tabs, one per joined channel, and a message list for the selected tab.
 * Chat-manager events become runnables that add, rename, close or select tabs through the
 * synchronized methods here. At most three tabs sit in tabLayout as activeTabs; the rest wait in
 * inactiveTabs behind the dropdown dialog, and closing a shown tab promotes the first hidden one.
 * Selecting a tab starts LoadHistoryTask to refill the list and reports the new current channel to
 * the manager. onViewCreated sets chanManager and the views, so it must run before any posted
 * runnable uses them.
 */
package com.zallevia.mpclient.activity.chat;

import android.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zallevia.general.ItemAdapter;
import com.zallevia.general.LongMap;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.chat.ChatChannel;
import com.zallevia.mpclient.chat.ChatHandler;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.activity.lobby.PlayerItem.PlayerLongclickItem;
import com.zallevia.onlinepool.R;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows chat tabs and the message list of the active tab. ChatListener callbacks are posted to
 * handler, so tab and list changes run on the handler's thread, not the caller's.
 */
public class ChatFragment extends ServerFragment implements View.OnTouchListener, AdapterView.OnItemLongClickListener, ChatListener {
    // UI
    ItemAdapter adapter;
    ListView listView;
    private Button sendButton;
    EditText messageInput;
    ImageView dropdownImage;
    private ImageView closeTabImage;
    // tabs
    ChatTab activeTab = null;
    /**
     * Tabs whose views are in tabLayout; addTab and closeTab keep this to at most three.
     */
    CopyOnWriteArrayList activeTabs = new CopyOnWriteArrayList();   // CopyOnWriteArrayList<ChatTab>
    /**
     * Tabs with no view in tabLayout, reachable only through the dropdown dialog.
     */
    CopyOnWriteArrayList inactiveTabs = new CopyOnWriteArrayList(); // CopyOnWriteArrayList<ChatTab>
    private LinearLayout tabLayout;
    private HashMap tabNames = new HashMap();
    // background
    ChatHandler chanManager;
    /**
     * Channel id to title, written on each addTab and updateTab and read by ChatMessageRunnable to
     * name a tab for a channel that has none.
     */
    LongMap nameCache = new LongMap();

    // ----------------------------------------------------------- broadcast notifications

    @Override
    public final void onChannelJoined(ChanJoinPkg pkg) {
        handler.post(new JoinChanRunnable(this, pkg));
    }

    @Override
    public final void onChannelUpdated(ChanUpdatePkg pkg) {
        handler.post(new UpdateChanRunnable(this, pkg));
    }

    @Override
    public final void onChannelLeft(long chanId) {
        handler.post(new CloseTabRunnable(this, chanId));
    }

    @Override
    public final void onMessage(ChatMessage msg) {
        handler.post(new ChatMessageRunnable(this, msg));
    }

    @Override
    public final void onPrivateChannelOpened() {}

    @Override
    public final void onCurrentChannelChanged(long chanId) {
        handler.post(new ActivateTabRunnable(this, chanId));
    }

    // ----------------------------------------------------------- lifecycle

    @Override
    protected final int getLayoutId() {
        return R.layout.frag_chat;
    }

    @Override
    protected final void onViewCreated(View v) {
        chanManager = server.getChatManager();
        adapter = new ItemAdapter();
        sendButton = (Button) v.findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(new SendClickListener(this));
        messageInput = (EditText) v.findViewById(R.id.edit_chat_msg);
        messageInput.setOnKeyListener(new SendKeyListener(this));
        dropdownImage = (ImageView) v.findViewById(R.id.img_chat_dropdown);
        dropdownImage.setOnTouchListener(this);
        closeTabImage = (ImageView) v.findViewById(R.id.img_chat_tab_close);
        closeTabImage.setOnTouchListener(this);
        tabLayout = (LinearLayout) v.findViewById(R.id.lay_chat_tabs);
        listView = (ListView) v.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);

        // The join, the tab restore and the listener registration run under the manager's monitor,
        // so other code that locks the same object cannot run between restoring tabs and
        // registering.
        synchronized (chanManager) {
            // always join the Lobby channel
            chanManager.joinChannel(server, new ChanJoinPkg(1, 0, "Lobby", false));

            // open tabs for the joined channels
            restoreTabs();
            chanManager.addListener(this);
        }
    }

    @Override
    protected final void onStarted() {

    }

    @Override
    protected final void onViewDestroyed() {
        // Pairs with addListener in onViewCreated.
        chanManager.removeListener(this);
    }

    // ----------------------------------------------------------- tab management

    private synchronized void restoreTabs() {
        // A channel the manager reports as hidden gets the unread mark on its restored tab.
        for (ChatChannel ch : (CopyOnWriteArrayList<ChatChannel>) chanManager.getChannels()) {
            ChatTab tab = addTab(ch.chanId, ch.descr);
            if (ch.isHidden()) {
                tab.setNotify();
            }
        }
        // A current channel of 0 falls back to the first shown tab.
        if (chanManager.getCurrentChannel() != 0) {
            activateTabById(chanManager.getCurrentChannel());
        } else {
            activateFirstTab();
        }
    }

    /**
     * Builds the tab and routes its touches to onTouch, then places it by how many views tabLayout
     * already holds. For example, with three tabs shown a fourth goes to inactiveTabs, marked
     * unread, and the dropdown icon is switched to its notify image.
     */
    final synchronized ChatTab addTab(long chanId, String title) {
        ChatTab tab = new ChatTab(activity, chanId, title);
        tab.getView().setOnTouchListener(this);
        // add ui tab
        if (tabLayout.getChildCount() < 3) {
            tabLayout.addView(tab.getView());
            activeTabs.add(tab);
        } else { // if no space hide new tabs
            inactiveTabs.add(tab);
            tab.setNotify();
            scheduleNotifyIcon();
        }
        nameCache.put(chanId, title);
        return tab;
    }

    /**
     * Selects activeTabs[0]; with no shown tab it only logs.
     */
    private synchronized void activateFirstTab() {
        if (activeTabs.size() > 0) {
            ChatTab tab = (ChatTab) activeTabs.get(0);
            if (tab != null) {
                activateTab(tab);
            } else {
                Log.e("mpclient", "ChatFrag: tried activate null tab");
            }
        } else {
            Log.e("mpclient", "ChatFrag: tried activate index out of bounds");
        }
    }

    /**
     * Hidden tabs are searched before shown ones; an id found in neither list does nothing.
     */
    final synchronized void activateTabById(long chanId) {
        // hidden tab?
        for (Object element : inactiveTabs) {
            ChatTab tab = (ChatTab) element;
            if (tab.getChanId() == chanId) {
                activateTab(tab);
                return;
            }
        }
        // shown tab?
        for (Object element : activeTabs) {
            ChatTab tab = (ChatTab) element;
            if (tab.getChanId() == chanId) {
                activateTab(tab);
                return;
            }
        }
        return;
    }

    /**
     * Selecting the tab that is already active does nothing, so a repeat call for the same channel
     * does not reload history. Otherwise all other tabs lose their selected background, the list
     * is refilled for the channel, and the manager is told the new current channel.
     */
    private synchronized void activateTab(ChatTab tab) {
        if (activeTab != tab) {
            // deactivate all
            for (Object element : activeTabs) {
                ChatTab t = (ChatTab) element;
                if (t != tab)
                    t.deselect();
            }
            for (Object element : inactiveTabs) {
                ChatTab t = (ChatTab) element;
                if (t != tab)
                    t.deselect();
            }
            // load history and redraw
            long chanId = tab.getChanId();
            // LoadHistoryTask clears the adapter before filling it, so messages of the previous
            // tab disappear.
            new LoadHistoryTask(this, chanId).execute();
            // setActive
            tab.select();
            activeTab = tab;
            chanManager.setCurrentChannel(false, tab.getChanId());
        }
    }

    /**
     * The tab keeps its position and selection; only its id, title and cache entry change.
     */
    final synchronized void updateTab(long chanIdOld, long chanIdNew, String descr) {
        // The lookup uses the old id, and the cache gains an entry under the new id while the old
        // entry stays. The current channel follows the active tab to its new id.
        ChatTab tab = findTab(chanIdOld);
        if (tab != null) {
            tab.setChanId(chanIdNew);
            tab.setTitle(descr);
            nameCache.put(chanIdNew, descr);
            if (tab == activeTab) chanManager.setCurrentChannel(false, chanIdNew);
        } else {
            Log.e("mpclient", "ChatAct: update tab id " + chanIdOld + " not found");
        }
    }

    /**
     * Drops the tab from both lists and from tabLayout, then tells the manager to leave its
     * channel. For example, with three tabs shown and two hidden, closing a shown one leaves two,
     * and the first hidden tab is moved into the layout, giving three shown and one hidden.
     */
    final synchronized void closeTab(ChatTab tab) {
        // remove tab
        activeTabs.remove(tab);
        inactiveTabs.remove(tab);
        tabLayout.removeView(tab.getView());
        // close chan.
        chanManager.leaveChannel(server, tab.getChanId());
        // unhide a tab if possible
        if (activeTabs.size() < 3 && inactiveTabs.size() > 0) {
            ChatTab unhidetab = (ChatTab) inactiveTabs.get(0);
            activeTabs.add(unhidetab);
            inactiveTabs.remove(unhidetab);
            tabLayout.addView(unhidetab.getView());
        }
        // The icon is chosen when the posted runnable runs, from inactiveTabs at that time.
        updateDropdownIcon();
    }

    /**
     * Lists hidden tabs by title, adding " (!)" to those with unread messages. The ids are copied
     * into a parallel array, so a pick maps to the channel that was at that index when the dialog
     * opened, even if the lists change later.
     */
    private synchronized void showHiddenTabsDialog() {
        int size = inactiveTabs.size();
        if (size > 0) {
            CharSequence[] items = new CharSequence[size];
            final long[] ids = new long[size];
            for (int i = 0; i < size; i++) {
                ChatTab tab = (ChatTab) inactiveTabs.get(i);
                items[i] = tab.getTitle();
                ids[i] = tab.getChanId();
                // mark tabs with unread messages
                if (tab.isNotify()) {
                    items[i] += " (!)";
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, new TabPickListener(this, ids));
            builder.create().show();
        }
    }

    // ----------------------------------------------------------- click events

    final synchronized ChatTab findTab(long chanId) {
        // find on open tabs
        for (Object element : activeTabs) {
            ChatTab tab = (ChatTab) element;
            if (tab.getChanId() == chanId)
                return tab;
        }
        for (Object element : inactiveTabs) {
            ChatTab tab = (ChatTab) element;
            if (tab.getChanId() == chanId)
                return tab;
        }
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent m) {
        boolean consumed = false;
        if (m.getAction() == MotionEvent.ACTION_DOWN) {
            // check if a tab was pressed
            for (Object element : activeTabs) {
                ChatTab t = (ChatTab) element;
                if (v == t.getView()) {
                    activateTab(t);
                }
            }
            if (v == dropdownImage) {
                showHiddenTabsDialog();
                updateDropdownIcon();
            }
            if (v == closeTabImage) {
                // Channel 1 is the Lobby joined in onViewCreated, so it cannot be closed here. The tab
                // itself goes when onChannelLeft arrives.
                if (activeTab != null && activeTab.getChanId() != 1) {
                    chanManager.leaveChannel(server, activeTab.getChanId());
                }
            }
            consumed = true;
        }
        return consumed;
    }

    final void scheduleNotifyIcon() {
        // Posted, so the icon change runs on handler's thread after current work.
        handler.post(new ShowNotifyRunnable(this));
    }

    /**
     * Posted like scheduleNotifyIcon, so the icon reflects inactiveTabs once the handler runs it.
     */
    private void updateDropdownIcon() {
        handler.post(new UpdateDropdownRunnable(this));
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapter, View arg1, int pos, final long id) {
        ChatItem item = (ChatItem) this.adapter.getItemAt(pos);
        if (item != null) {
            PlayerItem.showMenu(activity, server, item.senderName, item.playerId, PlayerItem.PlayerLongclickItem.itemsLobby);
        }
        return false;
    }
}
