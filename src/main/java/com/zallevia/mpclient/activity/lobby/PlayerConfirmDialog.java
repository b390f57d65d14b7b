/*
 * Styled dialog for a pending challenge: the positive button does nothing, while the negative
 * button closes the dialog and asks the fragment's server to cancel the challenge.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;

import com.zallevia.mpclient.dialog.StyledDialog;

final class PlayerConfirmDialog extends StyledDialog {
		final PlayerListFragment fragment;
		
		PlayerConfirmDialog(PlayerListFragment pl, Activity activity, String title, String message) {
			super(activity, title, message);
			fragment = pl;
		}
		
        @Override
        public final void onPositiveClick() { 
        }

        @Override
        public final void onNegativeClick() {
        	cancel();
        	fragment.server.cancelChallenge();
        }
        
    }
