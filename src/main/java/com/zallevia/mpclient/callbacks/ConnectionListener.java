/*
 * Declares four callbacks with no default bodies, so every implementer must handle each connection
 * event, even ones it ignores.
 */
package com.zallevia.mpclient.callbacks;

/**
 * Hears of the connection to the server: the client version it requires, connected, disconnected
 * and logged in.
 */
public interface ConnectionListener
{
    public void onClientVersion(int clientVersion);
    public void onConnected();
    public void onDisconnected();
    public void onLoggedIn();
}
