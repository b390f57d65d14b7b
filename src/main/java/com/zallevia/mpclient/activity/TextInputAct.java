/*
 * Asks for one line of text. start() launches it for a result, with an optional preset under
 * "text". The submit button returns the typed text with RESULT_OK, while the cancel button or the
 * back button returns RESULT_CANCELED.
 */
package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.onlinepool.R;

public class TextInputAct extends Activity
{
    private Button submitButton;
    private Button cancelButton;
    /**
     * Read by TextSubmitListener when submit is pressed.
     */
    EditText inputText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.textinput);

        // in case the user presses the back button
        this.setResult(Activity.RESULT_CANCELED);
        
        // Preset the text field.
        Intent i = this.getIntent();
        // Null when the caller passed no preset; the field then keeps its layout text.
        String presetText = i.getStringExtra("text");

        submitButton = (Button)this.findViewById(R.id.btn_textinput_submit);
        cancelButton = (Button)this.findViewById(R.id.btn_textinput_cancel);

        inputText = (EditText)this.findViewById(R.id.edit_text_input);
        if (presetText != null) {
            inputText.setText(presetText);
        }

        submitButton.setOnClickListener(new TextSubmitListener(this));
        cancelButton = (Button)this.findViewById(R.id.btn_textinput_cancel);
        cancelButton.setOnClickListener(new TextCancelListener(this));
    }

    /**
     * The requestCode comes back in the caller's onActivityResult, which is how Buddies tells
     * buddy input from ignore input.
     */
    public static void start(Activity act, int requestCode, String presetText) {
        Intent i = new Intent(act, TextInputAct.class);
        i.putExtra("text", presetText);
        act.startActivityForResult(i, requestCode);
    }
}
