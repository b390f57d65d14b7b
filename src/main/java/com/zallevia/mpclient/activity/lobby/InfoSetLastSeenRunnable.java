package com.zallevia.mpclient.activity.lobby;

import com.zallevia.general.StringUtils;

/**
 * Formats the long with StringUtils.formatCount and shows it in gamesPlayedView.
 */
final class InfoSetLastSeenRunnable implements Runnable {
	final long time;
	final InfoFragment fragment;

	InfoSetLastSeenRunnable(InfoFragment fragment, long time) {
		this.fragment = fragment;
		this.time = time;
	}

	@Override
	public final void run() {
		fragment.gamesPlayedView.setText(StringUtils.formatCount(time));
	}
}
