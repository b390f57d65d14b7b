/*
 * Screen for entering a buddy's name, with accept and cancel buttons whose listeners are given
 * this activity and so reach its name field and GameService.
 */
package com.zallevia.onlinepool.buddies;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.service.GameService;

public class BuddyAdd extends Activity {
	
	private PoolContext poolContext;
	GameService service;
	
	// layout views
	EditText buddyNameEdit;
	private Button acceptButton;
	private Button cancelButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buddies_add);
			
		poolContext = (PoolContext) getApplicationContext();
		service = poolContext.getService();
		
		buddyNameEdit = (EditText)findViewById(R.id.edit_buddy_name);
		acceptButton = (Button) findViewById(R.id.btn_buddyadd_accept);
		acceptButton.setOnClickListener(new BuddyAddAcceptListener(this));

		cancelButton = (Button) findViewById(R.id.btn_buddyadd_cancel);
		cancelButton.setOnClickListener(new BuddyAddCancelListener(this));
		
		// The result is set to OK as soon as the screen opens, so a caller sees OK when it
		// finishes unless a listener sets another result.
		setResult(RESULT_OK);
	}
}
