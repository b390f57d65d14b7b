/*
 * Keeps a horizontal strip of header views plus a title. Tabs added through addTab go into two
 * parallel lists, so the chooser at index i in tabButtons drives the FragmentChooser at index i in
 * tabFragments. onCreateView must run before any insertion or setTitle, since those use the
 * container and title views it looks up.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.activity.MPContext;
import com.zallevia.onlinepool.R;

import java.util.ArrayList;

public class HeaderFragment extends Fragment implements TabListener{
	public Activity activity;
	public MPContext context;
	/**
	 * Raw lists that are only filled together in addTab, so their indexes stay paired.
	 */
	private ArrayList tabFragments = new ArrayList();
	private ArrayList tabButtons = new ArrayList();
	private LinearLayout container;
	private TextView title;

	public HeaderFragment() {
	}

	public final void highlightButton(ImageView v){
		v.setBackgroundResource(R.drawable.sel_btn_header);
		// Position 0 puts the view first, ahead of any tabs already in the strip.
		insertView(v,0);
	}
	
	public final ImageTextChooser addTab(FragmentChooser fc, String[] strArr){
		ImageTextChooser ittc = new ImageTextChooser(activity, this);
		ittc.setTextChoices(strArr, strArr);
		tabFragments.add(fc);
		tabButtons.add(ittc);
		appendTab(ittc);
		return ittc;
	}
	
	public final void showTab(ImageTextChooser ditc){
		insertView(ditc.getView(), 0);
	}
	
	public final void appendTab(ImageTextChooser ditc){
		insertView(ditc.getView(), container.getChildCount());
	}
	
	/**
	 * A view that already has a parent is skipped, so adding the same chooser twice does nothing
	 * instead of making addView throw. A skipped view also keeps its current background.
	 */
	private void insertView(View v, int pos){
		if(v.getParent() == null){
			v.setBackgroundResource(R.drawable.sel_btn_header);
			container.addView(v, pos);
		}		
	}
	
	public final void removeView(View v){
		container.removeView(v);
	}
	
	public final void setTitle(String s){
		title.setText(s);
	}
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container_, Bundle savedInstanceState) {
		activity = getActivity();
		context = (MPContext) getActivity().getApplicationContext();
		View v = inflater.inflate(R.layout.frag_header, container_, false);
		container = (LinearLayout) v.findViewById(R.id.container);
		title = (TextView) v.findViewById(R.id.title);
		return v;
	}

	@Override
	public void onTabSelected(ImageTextChooser ditc, int index) {
		// Choosers added with appendTab alone are not in tabButtons, so their selections are
		// ignored here.
		for(int i=0; i<tabButtons.size(); i++){
			if(ditc == (ImageTextChooser)tabButtons.get(i)){
				((FragmentChooser)tabFragments.get(i)).showFragment(index);
				break;
			}
		}
	}
}
