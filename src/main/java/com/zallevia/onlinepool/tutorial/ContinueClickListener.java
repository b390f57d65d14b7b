/*
 * Click handler for the tutorial's continue button that moves the tutorial one step forward per
 * click through advance.
 */
package com.zallevia.onlinepool.tutorial;

import android.view.View;

final class ContinueClickListener implements View.OnClickListener
{
    ContinueClickListener(Tutorial tut)
    {
        tutorial = tut;
    }

    final Tutorial tutorial;

    @Override
    public final void onClick(View v)
    {
        tutorial.advance();
    }
}
