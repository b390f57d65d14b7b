/*
 * Mirrors ServerActivity for fragments: fields are set in onCreateView, and hasView records
 * whether this view was built with a connected server, so the later hooks match it.
 */
package com.zallevia.mpclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevia.mpclient.callbacks.MPServer;

/**
 * Base of every multiplayer fragment. onViewCreated(View) runs on the inflated getLayoutId
 * layout, onStarted once the host activity's onInit has run, onViewDestroyed when the view goes.
 * Without a connected server no view is made and no hook runs.
 */
public abstract class ServerFragment extends Fragment {
    public MPServer server;
    public MPContext context;
    public FragmentActivity activity;
    public Handler handler;
    private boolean hasView = false;

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View view);

    protected abstract void onStarted();

    protected abstract void onViewDestroyed();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        context = (MPContext) activity.getApplicationContext();
        server = context.getServer();
        // Created on the thread running onCreateView, the main thread, so work posted to it runs
        // on the UI thread.
        handler = new Handler();
        hasView = server.isConnected();
        if (!hasView) {
            // A null view leaves the fragment without UI; hasView stays false, so neither
            // onStarted nor onViewDestroyed runs.
            return null;
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasView) {
            onStarted();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hasView) {
            // Cleared first so onViewDestroyed runs once per created view, and the next
            // onCreateView decides afresh.
            hasView = false;
            onViewDestroyed();
        }
    }
}
