/*
 * Offers removal of a player from the ignore list by long press on a row. The press shows a
 * one-item dialog, and RemoveActionClickListener receives the chosen index.
 */
package com.zallevia.mpclient.activity.buddy;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.mpclient.activity.lobby.PlayerItem;

final class IgnoreItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final IgnoreListFragment fragment;

    IgnoreItemLongClickListener(IgnoreListFragment f) {
        fragment = f;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapter, View arg1, int pos, final long id) {
        // A null entry for the pressed position shows no dialog.
        PlayerItem item = (PlayerItem) fragment.adapter.getEntry(pos);
        if (item != null) {
            final CharSequence[] items = {"Remove"};
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setTitle("Pick an action");
            builder.setItems(items, new RemoveActionClickListener(this, item));
            builder.create().show();
        }
        // Returning false reports the long press as not consumed, even when the dialog was shown.
        return false;
    }
}
