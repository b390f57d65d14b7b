/*
 * Applies a pick from the chooser's item dialog to the chooser.
 */
package com.zallevia.mpclient.activity.lobby;

import android.content.DialogInterface;

final class ChooserClickListener implements DialogInterface.OnClickListener {
	final ImageTextChooser chooser;
	ChooserClickListener(ImageTextChooser tc) {
		chooser = tc;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
    	// The tab callback fires only when the picked index was in range for the chooser and a
    	// callback is set.
    	if(chooser.select(which)) {
    		if (chooser.callback != null) {
    			chooser.callback.onTabSelected(chooser.selfRef, which);
    		}
    	}
    }
}
