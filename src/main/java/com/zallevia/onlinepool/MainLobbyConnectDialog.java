/*
 * Connect dialog that passes the activity, MPContext and connection intent to ConnectDialog and
 * keeps Main only so it can null Main's connectDialog on dismissal. Its code matches
 * MainHighscoreConnectDialog, so a change to one usually belongs in both.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Intent;

import com.zallevia.mpclient.activity.ConnectDialog;
import com.zallevia.mpclient.activity.MPContext;

final class MainLobbyConnectDialog extends ConnectDialog {
    final Main main;
    
    MainLobbyConnectDialog(Main main, Activity activity, MPContext mpContext, Intent conIntent) {
        super(activity, mpContext, conIntent);
        this.main = main;
    }

    /**
     * Nothing to do: ConnectDialog starts the intent itself.
     */
    @Override
    public final void onReady() {
    }

    /**
     * Once the dialog closes, on success, error or cancel, Main may open a new one, the same path as
     * MainHighscoreConnectDialog.
     */
    @Override
    public final void onDismissed() {
        main.connectDialog = null;
    }
}
