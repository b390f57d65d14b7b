package com.zallevia.mpclient.callbacks;

/**
 * Receives typed server messages and notice that the connection closed.
 */
public interface ServerEventListener
{
    public void onMessage(long type, String msg);
    public void onClose();
}
