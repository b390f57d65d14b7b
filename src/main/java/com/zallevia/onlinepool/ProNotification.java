/*
 * Activity showing the pronotification layout, with its close and open buttons each wired to a
 * separate listener object that receives this activity.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class ProNotification extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pronotification);

		Button btn = (Button)findViewById(R.id.btn_wdg4x1_pronot_close);
		btn.setOnClickListener(new CloseNotificationListener(this));
		btn = (Button)findViewById(R.id.btn_wdg4x1_pronot_open);
		btn.setOnClickListener(new OpenNotificationListener(this));
	}
}
