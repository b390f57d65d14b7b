/*
 * Switches which fragment is visible in the activity's fragment container, using a fixed array of
 * tags as keys. showFragment builds one transaction that hides every other tagged fragment that
 * exists. It then shows the existing fragment for the chosen tag, or creates it through the
 * subclass's createFragment and adds it under that tag, then commits.
 */
package com.zallevia.mpclient.activity.lobby;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallevia.onlinepool.R;

public abstract class FragmentChooser {
	private final FragmentActivity activity;
	
	private final int containerId;
	private final FragmentManager fm;
	private String[] tags;
	private int currentIndex;
	public final String title;
	
	public FragmentChooser(FragmentActivity act, String[] tags, String title) {
		activity = act;
		containerId = R.id.container_frag;
		this.tags = tags;
		this.title = title;
		fm = activity.getSupportFragmentManager();
	}
	
	public abstract Fragment createFragment(int index); 
	
	public final void showFragment(int index) {
		// The index must lie within tags; an index out of range throws here, before any
		// transaction begins.
		String tag = tags[index];
		
		// get reference on current frag
		Fragment frag = fm.findFragmentByTag(tag);
		
		// Hide all fragments with different tag
		FragmentTransaction ft = fm.beginTransaction();
		String t2;
		Fragment f2;
		
		for (int i = 0; i < tags.length; ++ i) {
			t2 = tags[i];
			if (t2.equals(tag)) {continue;}
			f2 = fm.findFragmentByTag(t2);
			if (f2 != null) {
				ft.hide(f2);
			}	
		}
		// Add or show fragment in container
		if (frag == null) {
			// 1st time this fragment is selected -> new instance
			frag = createFragment(index);
			ft.add(containerId, frag, tag);
		}
		else {
			ft.show(frag);
		}
		
		// Apply changes
		ft.commit();
		currentIndex = index;
	}
	
	

}
