/*
 * Accept button of BuddyAdd: sends the field's text as it is to addBuddyByName, so an empty field
 * sends an empty name, then finishes with RESULT_OK.
 */
package com.zallevia.mpclient.activity.buddy;

import android.app.Activity;
import android.view.View;

final class BuddyAddAcceptListener implements View.OnClickListener {
    final BuddyAdd activity;
    
    BuddyAddAcceptListener(BuddyAdd activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.server.addBuddyByName(activity.nameInput.getText().toString());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
