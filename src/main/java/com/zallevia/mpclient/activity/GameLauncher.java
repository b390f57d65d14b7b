package com.zallevia.mpclient.activity;

import android.app.Activity;

import com.zallevia.mpclient.GameStartPkg;

/**
 * This is the base class for all GameLaunchers.
 */
public abstract class GameLauncher
{
    /**
     * A game that the server starts goes to startGame, one to watch to startSpectate; the show
     * methods open the game's own screens.
     */
    public abstract void startGame(Activity activity, GameStartPkg gameStart);
    public abstract void startSpectate(Activity activity, GameStartPkg gameStart);
    public abstract void showTournamentInfo(Activity activity);
    public abstract void showHighscores(Activity activity);
    public abstract void showPreferences(Activity activity);
}
