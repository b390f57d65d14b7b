package com.zallevia.mpclient.activity.lobby;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final TournamentInfoFragment m;
	CancelDialogClickListener(TournamentInfoFragment tif) { m = tif; }
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
        // Only closes the dialog; the fragment is left untouched.
        dialog.cancel();
    }
}
