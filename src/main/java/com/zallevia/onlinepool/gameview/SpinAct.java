/*
 * Screen for choosing cue spin: it reads the starting spin from the "fx" and "fy" extras, 0 when
 * absent, and lets the user set it by touch on a SpinImageView in AIM mode. finish broadcasts the
 * view's spinX and spinY under the SPIN_SET action with the same extra names, so any close that
 * goes through finish sends the current spin.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.zallevia.onlinepool.R;

public class SpinAct extends Activity {

	/**
	 * Application context used to send the broadcast in finish.
	 */
	private Context appContext;
	SpinImageView spinView;

	public SpinAct() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spin);

		appContext = getApplicationContext();

		spinView = (SpinImageView) findViewById(R.id.img_spinview);
		spinView.setTouchAction(SpinImageView.SpinTouchAction.AIM);

		Button btn = (Button) findViewById(R.id.btn_spin_reset);
		btn.setOnClickListener(new SpinResetListener(this));
		btn = (Button) findViewById(R.id.btn_spin_close);
		btn.setOnClickListener(new SpinCloseListener(this));

		// Get the intent that started this activity
		Intent intent = getIntent();

		spinView.setSpin(intent.getFloatExtra("fx", 0), intent.getFloatExtra(
				"fy", 0));
	}

	@Override
	public void finish() {
		// send spin update broadcast
		Intent intent = new Intent("com.zallevia.onlinepool.SPIN_SET");
		// Read from the view at the moment of finishing, after any reset or touch changes.
		intent.putExtra("fx", spinView.spinX);
		intent.putExtra("fy", spinView.spinY);
		appContext.sendBroadcast(intent);
		super.finish();
	}

}
