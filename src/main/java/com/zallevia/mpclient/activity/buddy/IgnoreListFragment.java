/*
 * Shows the ignore list. onViewCreated registers on the server's player store, builds
 * IgnoreListAdapter and wires IgnoreItemLongClickListener; onViewDestroyed unregisters and
 * destroys the adapter. Name and status callbacks find the row by account id and post a task with
 * the new value to handler. Bitmap and number callbacks are ignored, and unlike the buddy list
 * this fragment does not listen to chat.
 */
package com.zallevia.mpclient.activity.buddy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.PlayerItem;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.onlinepool.R;

public class IgnoreListFragment extends ServerFragment 
        implements EntryValueListener {
    
    EntryListAdapter adapter;
    private EntryDataStore playerList;
    private ListView listView;

    @Override
    protected final int getLayoutId() {
        return R.layout.frag_ignorelist;
    }
    
    @Override
    protected final void onStarted() {
    }
    
    @Override
    protected final void onViewDestroyed() {
        // Both checks cover a view that was never created, where onViewCreated left these fields
        // null.
        if (playerList != null) {
            playerList.removeListener(this);
        }
        if (adapter != null) {
            adapter.destroy();
        }
    }
    
    @Override
    protected final void onViewCreated(View view) {
        // The adapter below is created after the listener is registered. Callbacks arriving in
        // that gap are dropped by the adapter null checks.
        playerList = server.getPlayerData();
        playerList.addListener(this);
        // Create the adapter for the ignored players.
        adapter = new IgnoreListAdapter(this, server, handler);
        // Populate the list with the adapter.
        listView = (ListView)view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new IgnoreItemLongClickListener(this));
    }

    @Override
    public final void onBitmapUpdated(long accountId, Bitmap bmp) {}
    
    @Override
    public final void onStringUpdated(long accountId, String newString) {
        if (adapter == null) return;
        // An id that is not in the ignore list returns null, and the update is dropped.
        PlayerItem p = (PlayerItem)adapter.findEntry(accountId);
        if (p != null) {
            // The work runs later on the handler's thread, not inside the store callback.
            handler.post(new NameUpdateRunnable(this, p, newString));
        }
    }
    
    @Override
    public final void onIntUpdated(long accountId, int newInt) {}
    
    @Override
    public final void onStatusUpdated(long accountId, PlayerStatus newStatus) {
        if (adapter == null) return;
        PlayerItem p = (PlayerItem)adapter.findEntry(accountId);
        if (p != null) {
            handler.post(new StatusUpdateRunnable(this, p, newStatus));
        }
    }
}
