/*
 * Lists a player's latest games and charts their games played per day over a window from one week
 * before the start of today up to the moment the fragment was built. loadGames sends two requests
 * over the GameService connection, one for the graph with the player id and window, one for the
 * latest games, and installs a LatestGamesAdapter on the list for the latter. Graph data arrives
 * through the ServerChatListener callbacks: each onGraphPoint adds a labelled point to the chart's
 * data set, and onGraphComplete schedules a chart redraw 300 ms later. Load start and end
 * callbacks are posted to the handler as tasks.
 */
package com.zallevia.onlinepool.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallevia.chart.ChartDataSet;
import com.zallevia.chart.ChartPoint;
import com.zallevia.chart.ChartView;
import com.zallevia.mpclient.list.AsyncListAdapter;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.service.GameService;
import com.zallevia.service.ServerChatListener;
import com.zallevia.util.Utils;

import java.util.Calendar;
import java.util.Collections;

public class ProfileGamesFragment extends Fragment implements ServerChatListener
{
	Activity activity;
	PoolContext context;
	private Handler handler;
	private GameService connection;
	private AsyncListAdapter adapter;
	ProgressDialog progressDialog;

	private ListView list;
	ChartView chart;
	
	// one week back from the start of today
	private long startTime = Utils.startOfDay(System.currentTimeMillis()) - 604800000L;
	/**
	 * Fixed when the fragment is built; the window is not moved forward later.
	 */
	private long endTime = System.currentTimeMillis();
	
	/**
	 * -1 means no player yet; onActivityCreated loads only for ids of 0 or more.
	 */
	long playerId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
		handler = new Handler();
		context = (PoolContext)activity.getApplicationContext();
		
		connection = context.getConnection();
		
		if(connection != null)
		{
			connection.register(this);
			connection.addChatListener(this);
		}
	}
	
	public ProfileGamesFragment()
	{
		
	}
	
	/**
	 * Keeps the id so that onActivityCreated loads the games once the views exist.
	 */
	public ProfileGamesFragment(long playerId)
	{
		this.playerId = playerId;
	}

	/**
	 * Needs onCreateView to have run, since list is used, and a connection, since connection is
	 * used without a null check.
	 */
	public final void loadGames(long playerId)
	{
		this.playerId = playerId;
		
		// Command format is "p:ggrph:<player>:<start ms>:<end ms>".
		connection.send("p:ggrph:"+this.playerId+":"+startTime+":"+endTime);

		adapter = new LatestGamesAdapter(this, connection, handler);
    	list.setAdapter(adapter);
    	
    	connection.send("p:latestgames:"+this.playerId);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(connection != null)
		{
			connection.unregister(this);
			connection.removeChatListener(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.frag_profile_games, container, false);

		progressDialog = new ProgressDialog(activity);
		list = (ListView) rootView.findViewById(R.id.list);
		chart = (ChartView) rootView.findViewById(R.id.chart_profile);
		chart.getStyle().setTextColor(Color.parseColor("#635955"));
		chart.getStyle().setAxisColor(Color.parseColor("#635955"));
		chart.getStyle().setLineColor(Color.parseColor("#635955"));
		chart.getStyle().setFillColor(Color.parseColor("#d1c5b3"));
		
		chart.getStyle().showGrid();
		chart.getStyle().showTotal();
		chart.getStyle().setTotalPrefix("Total: ");
		
		return rootView;
	}
	
	 @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			if(playerId >= 0)
			{
				this.loadGames(playerId);
			}
		}
	
	@Override
	public final void onGraphPoint(long day, long gamesPlayed)
	{			
        final ChartDataSet set = chart.getData();
        
        // x is milliseconds since startTime: a point for startTime plus two days gets x =
        // 172800000.
        double x = day - startTime;
        
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(day);
        
        int month = calendar.get(Calendar.MONTH) + 1;
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Calendar months count from 0, hence the +1; 5 March gives the label "5.3.".
        String tag = day2 + "." + month + ".";
        
        set.points.add(new ChartPoint(x, gamesPlayed, tag));
        
        // Sorting after each add keeps the points in ChartPoint order whatever order the server
        // sends them in.
        Collections.sort(set.points);
	}

    @Override
    public final void onGraphComplete()
    {
    	// The redraw itself is done by ChartUpdateTask on the handler's thread.
    	handler.postDelayed(new ChartUpdateTask(this), 300L);
    }

	@Override
	public final void onLoadStarted()
	{
		handler.post(new LoadStartedTask(this));
	}

	@Override
	public final void onLoadFinished()
	{
		handler.post(new LoadFinishedTask(this));
	}
}
