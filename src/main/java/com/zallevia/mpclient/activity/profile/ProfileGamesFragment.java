/*
 * Charts a player's game counts over about a week and lists the player's latest games. Once a
 * player id is set, onStarted asks the server for graph points between fromTime and toTime and for
 * the latest games, and shows them through a fresh adapter. Graph points arrive through
 * onGraphPoint and are kept sorted, and onGraphComplete schedules a redraw. The server listeners
 * are added when the view is created and removed when it is destroyed.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import com.zallevia.chart.ChartView;
import com.zallevia.chart.DataPoint;
import com.zallevia.chart.DataSeries;
import com.zallevia.general.DateUtils;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.GameLauncher;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.mpclient.callbacks.GraphListener;
import com.zallevia.mpclient.callbacks.SpectateListener;
import com.zallevia.mpclient.list.EntryListAdapter;
import com.zallevia.onlinepool.R;

import java.util.Calendar;
import java.util.Collections;

/**
 * Lists a player's latest games and charts their game counts. It also takes spectate starts while
 * shown, with a progress dialog while a replay loads.
 */
public class ProfileGamesFragment extends ServerFragment implements GameStartValidator, GraphListener, SpectateListener {

	private ListView list;
	private EntryListAdapter adapter;
	ChartView chart;

	long playerId = -1;
	/**
	 * The range starts seven days, 604800000 ms, before the half-day start of now. Both bounds are
	 * fixed when the fragment is created.
	 */
	private long fromTime = DateUtils.startOfHalfDay(System.currentTimeMillis()) - 7L * 24 * 60 * 60 * 1000;
	private long toTime = System.currentTimeMillis();
	ProgressDialog progressDialog;

	public ProfileGamesFragment() {
		super();
	}

	/**
	 * Without an id, playerId stays -1 and onStarted sends nothing.
	 */
	public ProfileGamesFragment(long guid) {
		this.playerId = guid;
	}

	@Override
	protected final void onViewCreated(View frag) {
		this.server.addGraphListener(this);
		this.server.addGameStartListener(this);
		this.server.addSpectateListener(this);
		progressDialog = new ProgressDialog(activity);
		list = (ListView) frag.findViewById(R.id.list);
		chart = (ChartView) frag.findViewById(R.id.chart_profile);
		int axesColor = context.getResources().getColor(R.color.profile_chart_main);
		int textColor = context.getResources().getColor(R.color.profile_chart_text);

		chart.getRenderer().setTitleColor(textColor);
		chart.getRenderer().setLabelColor(textColor);
		chart.getRenderer().setTextColor(textColor);

		chart.getRenderer().setMainColor(axesColor);
		chart.getRenderer().showAxes();
		chart.getRenderer().showTotal();
		chart.getRenderer().setTotalPrefix("Total: ");

	}

	@Override
	protected final int getLayoutId() {
		return R.layout.frag_profile_games;
	}

	@Override
	protected final void onStarted() {

		if (playerId >= 0) {
			// The graph request is colon-separated: p:ggrph:player:from:to, with both times in
			// epoch milliseconds.
			server.send("p:ggrph:" + playerId + ":" + fromTime + ":" + toTime);
			// A new adapter is built on each start and bound to the list before the latest games
			// are requested.
			adapter = new ProfileGamesAdapter(this, server, handler);
			list.setAdapter(adapter);
			server.requestLatestGames(playerId);
		}
	}

	@Override
	protected final void onViewDestroyed() {
		this.server.removeGraphListener(this);
		this.server.removeGameStartListener(this);
		this.server.removeSpectateListener(this);
		// Without a player id onStarted made no adapter.
		if (adapter != null) {
			adapter.destroy();
		}
	}

	public final void setPlayerId(long playerId) {
		this.playerId = playerId;
	}

	@Override
	public final void onGraphPoint(long time, long gameCount) {
		DataSeries series = this.chart.getSeries();
		// x is milliseconds since fromTime, so a point one day after the range start has x =
		// 86400000.
		double x = (double) (time - fromTime);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Calendar months are zero-based, hence the + 1; day 5 of month index 2 gives the label
		// "5.3.".
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		String text = day + "." + month + ".";
		DataPoint dp = new DataPoint(x, gameCount, text);

		series.points.add(dp);
		// Each point is inserted and the list sorted again, so points may arrive in any order.
		Collections.sort(series.points);
	}

	@Override
	public final void onGraphComplete() {
		// The chart refresh runs on the handler 300 ms after the last point has been added.
		this.handler.postDelayed(new ProfileGamesRefresher(this), 300);
	}

	@Override
	public final boolean canStart(GameStartPkg pkg) {
		// Every start package clears the progress dialog. Only SPECTATE starts are launched and
		// reported as handled; other types return false.
		boolean handled = false;
		this.handler.post(new ProfileGamesDialogCanceller(this));

		if (pkg.getGameInfo().mGameType == GameType.SPECTATE) {
			GameLauncher l = context.getGameLauncher();
			l.startSpectate(activity, pkg);
			handled = true;
		}
		return handled;
	}

	@Override
	public final void onLoadStart() {
		// Dialog changes are posted to the handler rather than made inside the callback.
		this.handler.post(new ProfileGamesDialogShower(this));
	}

	@Override
	public final void onLoadEnd() {
		this.handler.post(new ProfileGamesDialogCanceller(this));
	}
}
