package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Intent;

import com.zallevia.mpclient.activity.ConnectDialog;
import com.zallevia.mpclient.activity.MPContext;

final class MainSecondConnectDialog extends ConnectDialog {
    final Main main;
    
    MainSecondConnectDialog(Main main, Activity activity, MPContext mpContext, Intent conIntent) {
        super(activity, mpContext, conIntent);
        this.main = main;
    }

    /**
     * Nothing happens when the connection attempt is aborted.
     */
    @Override
    public final void onAborted() {
    }

    /**
     * Once connected, control returns to Main through Main.access$100, the same path as
     * MainFirstConnectDialog.
     */
    @Override
    public final void onConnected() {
        Main.access$100(main);
    }
}
