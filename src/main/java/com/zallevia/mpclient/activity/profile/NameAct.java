/*
 * Lets the user enter a new display name. The field is prefilled with the old name from the start
 * intent, the accept and cancel buttons get their listeners, and the activity stays registered
 * with the server as a profile listener until it is destroyed. The server's set-name result then
 * decides whether the screen closes or a dialog explains the refusal.
 */
package com.zallevia.mpclient.activity.profile;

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
import com.zallevia.mpclient.activity.MPContext;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.callbacks.ProfileListener;
import com.zallevia.onlinepool.R;

public class NameAct extends Activity implements ProfileListener {
	private MPContext app;
	EditText nameEdit;
	private Handler handler;
	AlertDialog dialog = null;
	ProgressDialog progressDialog;
	MPServer server;
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setname);

		activity = this;
		app = (MPContext) getApplicationContext();
		server = app.getServer();
		// The handler belongs to the thread running onCreate, so dialogs posted to it later run
		// there.
		handler = new Handler();

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(app.getResources().getString(R.string.serv_submitting));

		Intent intent = getIntent();
		// A missing "name" extra gives null, which leaves the field empty.
		String oldName = intent.getStringExtra("name");

		nameEdit = (EditText) findViewById(R.id.edit_name);
		nameEdit.setText(oldName);

		Button acceptButton = (Button) findViewById(R.id.btn_accept);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);

		acceptButton.setOnClickListener(new NameSaveListener(this));
		cancelButton.setOnClickListener(new NameBackListener(this));

		// The result is set to OK before any input, so it stays OK unless a later call changes it.
		setResult(RESULT_OK);
		server.addProfileListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (dialog != null) {
			// An open alert dialog is cancelled so it does not outlive the activity.
			dialog.cancel();
		}
		// Unregistering pairs with addProfileListener in onCreate, so the server holds no
		// reference to the destroyed activity.
		server.removeProfileListener(this);
	}

	/**
	 * Starts NameAct with the old name in the "name" extra, which onCreate reads back to prefill
	 * the field.
	 */
	public static void start(Activity context, String oldName) {
		Intent intent = new Intent(context, NameAct.class);
		intent.putExtra("name", oldName);
		context.startActivity(intent);
	}

	@Override
	public final void onSetNameResult(SetNameResult result) {
		progressDialog.cancel();

		switch (result) {
		case SUCCESS:
			finish();
			break;
		case EXISITNG:
			handler.post(new NameExistingDialog(this));
			break;
		case TOO_LONG:
			handler.post(new NameTooLongDialog(this));
			break;
		}
	}

	/**
	 * Profile packages need no action on this screen.
	 */
	@Override
	public final void onProfile(ProfilePkg values) {
	}
}
