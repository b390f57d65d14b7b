/*
 * Takes no arguments, so listeners learn only that the reconnect failed.
 */
package com.zallevia.mpclient.callbacks;

/**
 * Called when the server could not reconnect the client to its game ("recon:failed").
 */
public interface ReconnectListener
{
    public void onReconnectFailed();
}
