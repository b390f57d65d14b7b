/*
 * Writes the tournament score, level and resolved type text into the fragment's views.
 */
package com.zallevia.mpclient.activity.lobby;

final class UpdateTournamentTextTask implements Runnable {
	final TournamentInfoFragment fragment;
	final int count;
	final int index;
	final String name;
	UpdateTournamentTextTask(TournamentInfoFragment tif, int count, int index, String name) {
		fragment=tif;
		this.count=count;
		this.index=index;
		this.name=name;
	}
	
    public final void run() {
    	fragment.scoreView.setText("" + count);
    	// index is zero-based, so it is shown plus one: index 0 appears as level 1.
    	fragment.levelView.setText("" + (index + 1));
    	fragment.typeView.setText(fragment.context.getNameResolver().resolve(name));
    }
}
