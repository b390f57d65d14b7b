/*
 * Activity that lets the player edit a name. It fills the field from the "name" extra, wires
 * accept and cancel buttons to listener objects, and registers for set-name results from the game
 * service. On SUCCESS it finishes; TOO_LONG and EXISITNG post runnables to the handler.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.listener.MpPlayerListener;
import com.zallevia.service.GameService;

public class NameAct extends Activity implements MpPlayerListener {

	private PoolContext poolContext;
	GameService gameService;
	EditText nameInput;
	ProgressDialog loadingDialog;
	Activity activity;
	private Handler handler;

	/**
	 * Cancelled in onDestroy if one was set.
	 */
	AlertDialog errorDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setname);
		activity = this;
		poolContext = (PoolContext) getApplicationContext();
		gameService = poolContext.getGameService();
		handler = new Handler();

		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setMessage(poolContext.getResources().getString(R.string.serv_submitting));

		Intent intent = getIntent();

		String name = intent.getStringExtra("name");

		nameInput = (EditText) findViewById(R.id.edit_name);
		nameInput.setText(name);

		Button acceptBtn = (Button) findViewById(R.id.btn_setname_accept);
		acceptBtn.setOnClickListener(new AcceptNameListener(this));

		Button cancelBtn = (Button) findViewById(R.id.btn_setname_cancel);
		cancelBtn.setOnClickListener(new CancelNameListener(this));

		// The result is OK from the start, so every finish reports RESULT_OK.
		setResult(RESULT_OK);

		// Removed again in onDestroy.
		gameService.addMpListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(errorDialog != null) {
			errorDialog.cancel();
		}

		gameService.removeMpListener(this);
	}

	@Override
	public final void onProfileLoaded(ProfilePkg profile) {
		
	}

	@Override
	public final void onSetNameResult(SetNameResult result) {
		// The loading dialog is cancelled for every result before branching.
		loadingDialog.cancel();
		// Results other than the three listed only dismiss the dialog.
		switch(result) {
		case SUCCESS:
			finish();
			break;
		case TOO_LONG:
			handler.post(new NameTooLongRunnable(this));
			break;
		case EXISITNG:
			handler.post(new NameExistsRunnable(this));
			break;
		}
	}
}
