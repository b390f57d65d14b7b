/*
 * Submit button of TextInputAct: returns the field's text, possibly empty, under "text" with
 * RESULT_OK, which is the key Buddies reads in onActivityResult.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class TextSubmitListener implements View.OnClickListener {
    final TextInputAct activity;
    
    TextSubmitListener(TextInputAct activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Intent i = new Intent();
        // Send text back
        i.putExtra("text", activity.inputText.getText().toString());
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
