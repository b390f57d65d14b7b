package com.zallevia.mpclient.callbacks;

/**
 * Reports progress of a game, ending in one of cancel, finish or error.
 */
public interface GameProgressListener
{
    public void onClientVersion(int clientVersion);
    public void onCancel();
    public void onFinish();
    public void onError();
}
