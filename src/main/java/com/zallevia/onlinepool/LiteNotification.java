/*
 * Activity with no layout or behaviour beyond the base activity's creation.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.os.Bundle;

public class LiteNotification extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
