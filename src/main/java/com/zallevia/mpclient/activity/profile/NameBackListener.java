/*
 * Back-button click handler that closes the name-editing screen by finishing its NameAct, without
 * sending the typed name.
 */
package com.zallevia.mpclient.activity.profile;

import android.view.View;

final class NameBackListener implements View.OnClickListener
{
    final NameAct activity;

    NameBackListener(NameAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        activity.finish();
    }
}
