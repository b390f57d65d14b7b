package com.zallevia.mpclient.callbacks;

/**
 * Called when the implementer should reload its shown data.
 */
public interface RefreshListener
{
    public void onRefresh();
}
