/*
 * Cancel button of TextInputAct: finishes with RESULT_CANCELED and no data, so a caller such as
 * Buddies sends nothing.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.view.View;

final class TextCancelListener implements View.OnClickListener {
    final TextInputAct activity;
    
    TextCancelListener(TextInputAct activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
