package com.zallevia.mpclient.activity.lobby;

final class UpdateTournamentTextTask implements Runnable {
	final TournamentInfoFragment m;
	final int count;
	final int index;
	final String name;
	UpdateTournamentTextTask(TournamentInfoFragment tif, int count, int index, String name) {
		m=tif;
		this.count=count;
		this.index=index;
		this.name=name;
	}
	
    public final void run() {
    	m.scoreView.setText("" + count);
    	// index is zero-based, so index 0 is shown as level 1.
    	m.levelView.setText("" + (index + 1));
    	m.typeView.setText(m.context.getNameResolver().resolve(name));
    }
}
