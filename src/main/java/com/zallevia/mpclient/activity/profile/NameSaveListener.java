/*
 * Save-button handler that shows the activity's progress dialog, then sends the edit box's current
 * text to the server as the new player name.
 */
package com.zallevia.mpclient.activity.profile;

import android.view.View;

final class NameSaveListener implements View.OnClickListener
{
    final NameAct activity;

    NameSaveListener(NameAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        // Shown first so the progress indicator is up before the request goes out; the text is
        // sent exactly as typed, untrimmed.
        activity.progressDialog.show();

        activity.server.setPlayerName(activity.nameEdit.getText().toString());
    }
}
