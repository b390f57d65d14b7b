/*
 * Holds a title and a horizontal row of tab bars, and routes each bar's selection to its content.
 * addTab builds a TabBar with this fragment as its listener and stores the bar and its content at
 * the same index in two parallel lists. onTabSelected finds the bar by index and calls select on
 * the content at that index. The container, title view and activity are set only in onCreateView,
 * so addTab, showTab and setTitle need the view to exist first.
 */
package com.zallevia.onlinepool.multiplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

import java.util.ArrayList;

public class HeaderFragment extends Fragment implements HeaderListener {
	
	public PoolContext poolContext;
	private LinearLayout container;
	private Activity activity;
	/**
	 * Raw lists: entry i of tabContents belongs to entry i of tabBars, and reads need casts.
	 */
	private ArrayList tabContents = new ArrayList();
	private ArrayList tabBars = new ArrayList();
	private TextView titleView;
	
	public final void addTab(TabContent tabContent, String[] items) {
		// The activity is null until onCreateView has run.
		TabBar tabBar = new TabBar(this.activity, this);
		// The same array serves as both labels and values.
		tabBar.setItems(items, items);
		tabContents.add(tabContent);
		tabBars.add(tabBar);
		
		this.showTab(tabBar);	
	}
	
	public final void showTab(TabBar tabBar) {
		// Passing the current child count as the index appends the tab after all existing views.
		this.addTabView(tabBar.getView(), this.container.getChildCount());
	}

	/** Add a view to this <code>HeaderFragment</code> */
	public final void addTabView(View tabView, int index) {
		// Android throws IllegalStateException when a view that already has a parent is added, so
		// views that are already attached, even to this container, are skipped.
		if (tabView.getParent() == null) {
			this.container.addView(tabView, index);
		}
	}

	/** Remove a view from this <code>HeaderFragment</code> */
	public final void removeTabView(View tabView) {
		this.container.removeView(tabView);
	}

	public final void setTitle(String title) {
		this.titleView.setText(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.activity = this.getActivity();
		this.poolContext = (PoolContext) this.getActivity().getApplicationContext();
		View rootView = inflater.inflate(R.layout.frag_header, container, false);
		this.container = (LinearLayout) rootView.findViewById(R.id.container);
		this.titleView = (TextView) rootView.findViewById(R.id.title);
		
		return rootView;
	}

	@Override
	public void onTabSelected(TabBar tabBar, int index) {
		// The loop compares by reference; a bar that was not added through addTab matches nothing
		// and the selection is dropped.
		for (int i = 0; i < this.tabBars.size(); i++) {
			if (tabBar == this.tabBars.get(i)) {
				((TabContent) tabContents.get(i)).select(index);
				break;
			}
		}
	}
}
