/*
 * Gives each multiplayer screen the application's MPServer, its MPContext and its fragment manager
 * in onCreate, before any subclass hook runs. The initialized flag pairs the hooks, so onTeardown
 * runs only when onInit was reached.
 */
package com.zallevia.mpclient.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zallevia.mpclient.callbacks.MPServer;

/**
 * Base of every multiplayer screen. It holds the application's server, sets the layout from
 * getLayoutId, then calls onInit; onTeardown runs when the screen is destroyed. Without a
 * connected server (for example after the process was killed) the screen finishes at once and no
 * hook runs.
 */
public abstract class ServerActivity extends FragmentActivity {
    public MPServer server;
    public MPContext context;
    public FragmentActivity activity;
    protected FragmentManager fragmentManager;
    private boolean initialized = false;

    protected abstract int getLayoutId();

    protected abstract void onInit(Bundle savedInstanceState);

    protected abstract void onTeardown();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The application class must extend MPContext, or this cast throws ClassCastException.
        context = (MPContext) getApplicationContext();
        server = context.getServer();
        fragmentManager = getSupportFragmentManager();
        if (!server.isConnected()) {
            // The fields are already set here, but initialized stays false, so onDestroy skips
            // onTeardown.
            finish();
            return;
        }
        setContentView(getLayoutId());
        initialized = true;
        onInit(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (initialized) {
            onTeardown();
        }
        super.onDestroy();
    }
}
