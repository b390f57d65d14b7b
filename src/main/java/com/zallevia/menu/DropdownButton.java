/*
 * A Button that, on click, shows a list dialog of string options and then shows the chosen option
 * as its own text. Clicks do nothing until setOptions is called with a non-empty array: it stores
 * the array, shows the first entry, and builds the dialog. Item clicks in the dialog go through
 * DropdownClickListener back into setSelectedIndex, and only an accepted index reaches the
 * DropdownListener.
 */
package com.zallevia.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class DropdownButton extends Button implements View.OnClickListener {
	private String[] options;
	private int selectedIndex = 0;
	private AlertDialog dialog;
	DropdownListener listener;
	
	public DropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}
	
	public final void setListener(DropdownListener listener) {
		this.listener = listener;
	}
	
	public final void setOptions(Activity activity, String[] values) {
		// An empty array is ignored, so any earlier options, selection and dialog stay in place.
		if(values.length > 0) {
			options = values;
			setSelectedIndex(0);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(null);
			builder.setItems(values, new DropdownClickListener(this));
			dialog = builder.create();
		}
	}
	
	/**
	 * 
	 * @return the selected index
	 */
	public final int getSelectedIndex()
	{
	    return selectedIndex;
	}
	
	public final int getIndex() {
		return selectedIndex;
	}
	
	/**
	 * 
	 * @param index
	 * @return true/false if operation was ok / not
	 */
	public final boolean setSelectedIndex(final int index) {
	    // The index must lie in [0, options.length-1]; with 3 options, index 3 is rejected and
	    // both the old selection and the old text remain.
	    if (options != null && index >= 0 && index <= options.length - 1) {
	        selectedIndex = index;
	        setText(options[selectedIndex]);
	        return true;
	    }
	    else {
	        Log.e("lib", "DropdownButton: values null, or index out of bounds");
	        return false;
	    }
	}
	
	@Override
	public void onClick(View v) {
		// Before a successful setOptions there is no dialog, so the click is ignored.
		if(dialog!=null) {
			synchronized(dialog) {
				dialog.show();
			}
		}
	}
}
