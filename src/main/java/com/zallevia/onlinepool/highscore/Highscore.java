/*
 * Hosts the highscore screen. onInit reads the "mp" extra that createIntent sets, titles the
 * header and adds a two-tab chooser whose fragments HighscoreTabAdapter creates. It opens the
 * Online tab for multiplayer callers and the Personal tab otherwise, then registers this activity
 * as a game start validator. onTeardown undoes that registration.
 */
package com.zallevia.onlinepool.highscore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.lobby.FragmentChooser;
import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.mpclient.activity.lobby.ImageTextChooser;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.onlinepool.R;

/**
 * Highscore screen with Personal and Online tabs. While it is open it starts a game to watch (its
 * Watch replay) and leaves every other game start to the screens below.
 */
public class Highscore extends ServerActivity implements GameStartValidator
{
	private HeaderFragment headerFragment;
	private FragmentChooser chooser;

	private Activity activity;
	private Handler handler;

	private boolean multiplayer;

	@Override
	protected final void onInit(Bundle savedInstanceState)
	{
		activity = this;
		handler = new Handler();

		Intent intent = getIntent();
		// A missing extra means single player, so the Personal tab opens and the server is shut
		// down on teardown.
		multiplayer = intent.getBooleanExtra("mp", false);

		headerFragment =
				(HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frag_header);

		headerFragment.setTitle("Highscore");

		String[] tabs = {"Personal", "Online"};
		// Index 0 is Personal and 1 is Online, in tabs, tags and
		// HighscoreTabAdapter.createFragment alike.
		String[] tags = {getResources().getString(R.string.tag_frag_hc_personal),
				getResources().getString(R.string.tag_frag_hc_online)};

		chooser = new HighscoreTabAdapter(this, this, tags, "chooser_hc_type");
		ImageTextChooser tabChooser = headerFragment.addTab(chooser, tabs);

		if(multiplayer)
		{
			// Chooser and tab bar are set to the same index so that the shown fragment and the
			// selected tab agree.
			chooser.showFragment(1);
			tabChooser.select(1);
		}
		else
		{
			chooser.showFragment(0);
			tabChooser.select(0);
		}
		server.addGameStartListener(this);
	}

	@Override
	protected final void onTeardown()
	{
		server.removeGameStartListener(this);

		// Only a screen opened for multiplayer leaves the server running when it closes.
		if(!multiplayer)
			server.shutdown();
	}

	public static Intent createIntent(Activity activity, boolean multiplayer)
	{
		Intent intent = new Intent(activity, Highscore.class);
		// Besides the mode flag, the intent carries its creation time under "ud".
		intent.putExtra("ud", System.currentTimeMillis());
		intent.putExtra("mp", multiplayer);
		return intent;
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.highscore;
	}

	/**
	 * Only a spectate start is taken here, through the game launcher; any other returns false.
	 */
	@Override
	public final boolean canStart(GameStartPkg startPackage)
	{
		if(startPackage.getGameInfo().mGameType != GameType.SPECTATE)
			return false;
		context.getGameLauncher().startSpectate(activity, startPackage);
		return true;
	}
}
