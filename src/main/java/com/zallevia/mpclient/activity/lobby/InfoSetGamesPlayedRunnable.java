/*
 * Captures a games-played total as a long at construction; how it is shortened or grouped is up to
 * StringUtils.formatCount.
 */
package com.zallevia.mpclient.activity.lobby;

import com.zallevia.general.StringUtils;

/**
 * Formats the long with StringUtils.formatCount and shows it in gamesPlayedView.
 */
final class InfoSetGamesPlayedRunnable implements Runnable {
	final long count;
	final InfoFragment fragment;

	InfoSetGamesPlayedRunnable(InfoFragment fragment, long count) {
		this.fragment = fragment;
		this.count = count;
	}

	@Override
	public final void run() {
		fragment.gamesPlayedView.setText(StringUtils.formatCount(count));
	}
}
