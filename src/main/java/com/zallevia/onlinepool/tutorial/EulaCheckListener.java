/*
 * Enables the tutorial's continue button while the terms checkbox is checked and disables it while
 * unchecked, so the terms step cannot be left through that button before agreeing.
 */
package com.zallevia.onlinepool.tutorial;

import android.widget.CompoundButton;

final class EulaCheckListener implements CompoundButton.OnCheckedChangeListener
{
    EulaCheckListener(Tutorial t)
    {
        tutorial = t;
    }

    final Tutorial tutorial;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
            tutorial.continueButton.setEnabled(true);
        else
            tutorial.continueButton.setEnabled(false);
    }
}
