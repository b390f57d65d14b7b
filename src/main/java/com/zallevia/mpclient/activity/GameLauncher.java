package com.zallevia.mpclient.activity;

import android.app.Activity;

import com.zallevia.mpclient.GameStartPkg;

/**
 * This is the base class for all GameLaunchers.
 */
public abstract class GameLauncher
{
    /**
     * Launch and return come in two forms; the GameStartPkg variants carry the start data of a
     * game.
     */
    public abstract void onLaunch(Activity activity);
    public abstract void onLaunch(Activity activity, GameStartPkg gsp);
    public abstract void onReturn(Activity activity);
    public abstract void onReturn(Activity activity, GameStartPkg gsp);
    public abstract void onEnd(Activity activity);
}
