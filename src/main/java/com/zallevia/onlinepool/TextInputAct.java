/*
 * Activity for editing a piece of text. start launches it for a result with an initial text, which
 * onCreate puts in the field when present. Submit and cancel buttons get listener objects holding
 * this activity.
 */
package com.zallevia.onlinepool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class TextInputAct extends Activity {

	private Button submitButton;
	private Button cancelButton;
	
	EditText textInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textinput);

		// Defaults to cancelled, so leaving without submitting reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		
		Intent i = getIntent();
		String text = i.getStringExtra("text");

		submitButton = (Button)findViewById(R.id.btn_textinput_submit);
		cancelButton = (Button)findViewById(R.id.btn_textinput_cancel);
		textInput = (EditText)findViewById(R.id.edit_text_input);
		if(text != null) {
			textInput.setText(text);
		}
		
		submitButton.setOnClickListener(new TextSubmitListener(this));
		cancelButton = (Button)findViewById(R.id.btn_textinput_cancel);
		cancelButton.setOnClickListener(new TextCancelListener(this));
	}
	
	/**
	 * The caller's requestCode comes back with the result.
	 */
	public static void start(Activity parent, int requestCode, String text) {
		Intent i = new Intent(parent, TextInputAct.class);
		i.putExtra("text", text);
		parent.startActivityForResult(i, requestCode);
	}
}
