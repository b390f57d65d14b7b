/*
 * Dialog button listener that only cancels the dialog it was clicked in; it keeps the fragment
 * reference but never reads it.
 */
package com.zallevia.mpclient.activity.lobby;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final TournamentInfoFragment fragment;
	CancelDialogClickListener(TournamentInfoFragment tif) { fragment = tif; }
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
