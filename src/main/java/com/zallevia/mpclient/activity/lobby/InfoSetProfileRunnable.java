/*
 * Copies a profile package's rank and name into the info fragment's views when run; the rank is
 * turned into text by concatenation.
 */
package com.zallevia.mpclient.activity.lobby;

import com.zallevia.mpclient.ProfilePkg;

final class InfoSetProfileRunnable implements Runnable {
	final ProfilePkg profile;
	final InfoFragment fragment;

	InfoSetProfileRunnable(InfoFragment fragment, ProfilePkg profile) {
		this.fragment = fragment;
		this.profile = profile;
	}

	@Override
	public final void run() {
		fragment.rankView.setText(profile.mRank + "");
		fragment.nameView.setText(profile.mName);
	}
}
