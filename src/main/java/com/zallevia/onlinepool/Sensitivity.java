/*
 * Lets the user set aim sensitivity with a seek bar, stored as the int sensitive_aim in prefs_mp,
 * the same file the preferences screen uses. The bar starts at the saved value, or 50 when none is
 * saved. Accept saves the current progress and closes the screen, while cancel closes it without
 * saving.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

public class Sensitivity extends Activity implements View.OnClickListener {
	
	private Activity activity;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private SeekBar seekBar;
	private Button acceptButton;
	private Button cancelButton;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sensitivity);
	    activity = this;
	    
	    prefs = activity.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	    
	    seekBar = (SeekBar) findViewById(R.id.sb_sensitivity);
	    int sens = prefs.getInt("sensitive_aim", 50);
	    seekBar.setProgress(sens);
	    
	    acceptButton = (Button) findViewById(R.id.btn_sensitivity_accept);
	    acceptButton.setOnClickListener(this);
	    cancelButton = (Button) findViewById(R.id.btn_sensitivity_cancel);
	    cancelButton.setOnClickListener(this);
	}
		
	
	
    public static void start(Activity activity){
        Intent intent = new Intent(activity, Sensitivity.class);
        activity.startActivity(intent);
    }



	@Override
	public void onClick(View view) {
		// Both buttons share this listener and are told apart by view id. commit writes
		// synchronously before finish, so a bar at 72, for example, is already stored as 72 when
		// the screen closes.
		if(view.getId() == R.id.btn_sensitivity_accept) {
			String s = "Sens: seekbar " + seekBar.getProgress();
			prefsEditor.putInt("sensitive_aim", seekBar.getProgress());
			prefsEditor.commit();
			finish();
		}
		if(view.getId() == R.id.btn_sensitivity_cancel) {
			finish();
		}
	}
}
