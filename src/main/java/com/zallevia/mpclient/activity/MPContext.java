/*
 * Application subclass that owns one MPServer for the whole process and hands it to every screen;
 * getServer builds it on demand from the install's account key and the "prefs_mp" flags, so
 * callers need no server of their own. The launcher and name resolver are made lazily, once each,
 * by the subclass factories. All getters are synchronized on the application object, so two
 * threads can't create two servers or two account keys.
 */
package com.zallevia.mpclient.activity;

import android.app.Application;
import android.content.SharedPreferences;

import com.zallevia.mpclient.callbacks.MPServer;

import java.util.UUID;

/**
 * Application base of the multiplayer client: holds the game server and the game's launcher and
 * name resolver, which the application creates through the abstract factories.
 */
public abstract class MPContext extends Application {
    /**
     * Replaced, not reset, whenever it reports stopped; getConnectedServer reads it without ever
     * creating one.
     */
    private MPServer server;
    private GameLauncher gameLauncher;
    private ExtraNameResolver nameResolver;

    /**
     * Never null. A server that was shut down can't connect again, so it is replaced by a new one.
     * The hidden debug preferences pick the test host and the other port; the profanity filter
     * follows its preference.
     */
    public final synchronized MPServer getServer() {
        if (server == null || server.isStopped()) {
            final SharedPreferences prefs = getSharedPreferences("prefs_mp", MODE_PRIVATE);
            server = createServer(getAccountKey(), prefs.getBoolean("debug_adr", false),
                    prefs.getBoolean("debug_port", false));
            server.getChatManager().setFilterEnabled(prefs.getBoolean("chat_filter", true));
        }
        return server;
    }

    /**
     * The server while it is connected, otherwise null.
     */
    public final synchronized MPServer getConnectedServer() {
        return server != null && server.isConnected() ? server : null;
    }

    /**
     * The key this install logs in with; made once and kept in "prefs_mp".
     */
    public final synchronized String getAccountKey() {
        final SharedPreferences prefs = getSharedPreferences("prefs_mp", MODE_PRIVATE);
        String key = prefs.getString("account_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            // commit() writes synchronously, so the key is stored before it is returned and used
            // to log in.
            prefs.edit().putString("account_key", key).commit();
        }
        return key;
    }

    public final synchronized GameLauncher getGameLauncher() {
        // Created on first use and kept for the process's life; later calls return the same
        // object.
        if (gameLauncher == null)
            gameLauncher = createGameLauncher();
        return gameLauncher;
    }

    public final synchronized ExtraNameResolver getNameResolver() {
        if (nameResolver == null)
            nameResolver = createNameResolver();
        return nameResolver;
    }

    /**
     * Ads are not part of this build.
     */
    public void prepareAds() {
    }

    public abstract MPServer createServer(String loginKey, boolean testHost, boolean otherPort);

    public abstract GameLauncher createGameLauncher();

    public abstract ExtraNameResolver createNameResolver();

    public abstract boolean isEnabled();
}
