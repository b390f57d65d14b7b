/*
 * Shows the buddy list and keeps its rows current. onViewCreated registers on the server's player
 * store and chat manager, then builds BuddyListAdapter and the long-press menu; onViewDestroyed
 * undoes this. Status and avatar callbacks find the row by account id and post the change to
 * handler, so rows change on the handler's thread. Callbacks for ids without a row, or before the
 * adapter exists, are dropped. Of the chat events, only the opening of a private channel matters,
 * and it finishes the hosting activity.
 */
package com.zallevia.mpclient.activity.buddy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.onlinepool.R;

public class BuddyListFragment extends ServerFragment implements ChatListener, 
        EntryValueListener {
    
    /**
     * Shared with BuddyListAdapter, which reads cached status and avatars from it.
     */
    EntryDataStore playerList;

    /**
     * Also read by BuddyLongClickListener to map a pressed position to its row.
     */
    EntryListAdapter adapter;
    private ListView listView;

    @Override
    protected final int getLayoutId() {
        return R.layout.frag_buddylist;
    }
    
    @Override
    protected final void onStarted() {
    }
    
    /**
     * Null checks are needed because onViewCreated may never have run.
     */
    @Override
    protected final void onViewDestroyed() {
        server.getChatManager().removeListener(this);
        if (playerList != null) {
            playerList.removeListener(this);
        }
        if (adapter != null) {
            adapter.destroy();
        }
    }

    @Override
    protected final void onViewCreated(View view) {
        playerList = server.getPlayerData();
        // The store listener is registered before the adapter exists, and the null check in each
        // callback covers that gap.
        playerList.addListener(this);
        server.getChatManager().addListener(this);
        // Create the adapter for the buddies.
        adapter = new BuddyListAdapter(this, server, handler);
        // Populate the list with the adapter.
        listView = (ListView)view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new BuddyLongClickListener(this));
    }

    @Override
    public final void onStatusUpdated(long accountId, PlayerStatus newStatus) {
        if (adapter == null) return;
        PlayerItem p = (PlayerItem)adapter.findEntry(accountId);
        // Null for players who are not in this list.
        if (p == null) return;
        handler.post(new PlayerStatusUpdateTask(this, p, newStatus));
    }

    @Override
    public final void onBitmapUpdated(long accountId, Bitmap bmp) {
        if (adapter == null) return;
        PlayerItem p = (PlayerItem)adapter.findEntry(accountId);
        if (p == null) return;
        handler.post(new PlayerAvatarUpdateTask(this, p, bmp));
    }
    
    /**
     * Name, number and most chat callbacks need no change here.
     */
    @Override
    public final void onStringUpdated(long accountId, String newString) {}

    @Override
    public final void onIntUpdated(long accountId, int newInt) {}

    @Override
    public final void onMessage(ChatMessage msg) {}

    @Override
    public final void onChannelJoined(ChanJoinPkg joinData) {}

    @Override
    public final void onChannelLeft(long chanId) {}

    @Override
    public final void onChannelUpdated(ChanUpdatePkg updateData) {}

    @Override
    public final void onCurrentChannelChanged(long newChanId) {}

    @Override
    public final void onPrivateChannelOpened() {
        // going out of the lobby when requesting
        handler.post(new FinishActivityTask(this));
    }
}
