/*
 * Shows a ColorPickerView in an alert dialog with OK and Cancel buttons, all built from the
 * colorpicker layout. onCreate inflates the layout, sets this dialog as the click handler of both
 * buttons and seeds the picker with initialColor before setting the content. OK dismisses the
 * dialog and Cancel cancels it; the listener field is checked against null before OK reads the
 * picker.
 */
package com.zallevia.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zallevia.onlinepool.R;

public class ColorPickerDialog extends AlertDialog implements View.OnClickListener {

	private Context context = null;
	private OnColorSelectedListener listener = null;

	private ColorPickerView picker;
	private Button okButton;
	private Button cancelButton;
	private int selectedColor;
	private int initialColor;

	protected ColorPickerDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.colorpicker, null);

		okButton = (Button) layout.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		picker = (ColorPickerView) layout.findViewById(R.id.colorpicker);
		picker.setColor(initialColor);

		setContentView(layout);

		setTitle(null);
	}

	@Override
	public void onClick(View v) {
		// The cancel test is a separate if, not an else; a view can match only one button, so at
		// most one branch runs.
		if (v == okButton) {
			if (listener != null) {
				picker.getColor();
			}
			dismiss();
		} if (v == cancelButton) {
			cancel();
		}
	}

}
