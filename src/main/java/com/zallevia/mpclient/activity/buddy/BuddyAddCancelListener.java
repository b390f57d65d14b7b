package com.zallevia.mpclient.activity.buddy;

import android.view.View;

final class BuddyAddCancelListener implements View.OnClickListener {
    final BuddyAdd activity;
    
    BuddyAddCancelListener(BuddyAdd activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // Closes only. The result stays RESULT_CANCELED, as set in onInit.
        activity.finish();
    }
}
