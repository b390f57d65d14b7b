package com.zallevia.onlinepool.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zallevia.util.Logger;

/**
 * <code>DropdownButton</code> mimics a Spinner, but its list is a AlertDialog
 * with a list.
 */
public class DropdownButton extends Button implements View.OnClickListener {

	private int selectedIndex = 0;
	private String[] values;
	DropdownListener listener;
	/** Reference to this <code>DropdownButton</code> object */
	DropdownButton self = this;
	private AlertDialog dialog;

	public DropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Set the <code>DropdownListener</code> that will be notified of a
	 * selection.
	 */
	public final void setListener(DropdownListener l) {
		listener = l;
	}

	/**
	 * @param items
	 *            The items to choose from
	 */
	public final void setItems(Activity activity, String[] items) {
		// An empty array is ignored and the previous values, selection and dialog stay in place,
		// so the dialog never lists nothing.
		if (items.length > 0) {
			this.values = items;
			// Replacing the list always resets the selection to the first item, and the button
			// text follows it.
			this.setSelectedIndex(0);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(null);
			builder.setItems(items, new DropdownItemClickListener(this));
			dialog = builder.create();

		}
	}

	/**
	 * @return The index of the selection
	 */
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * Set the selected index
	 * 
	 * @return If operation succeeded
	 */
	public final boolean setSelectedIndex(int index) {
		boolean res = false;
		// Valid indexes run from 0 to length - 1. With three values, index 3 is rejected and the
		// selection and text stay unchanged.
		if (this.values != null && index >= 0
				&& index <= this.values.length - 1) {
			this.selectedIndex = index;
			this.setText(values[selectedIndex]);
			res = true;
		} else {
			Logger.log("DropdownButton: values null, or index out of bounds");
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		// A click before setItems has built a dialog does nothing.
		if (dialog != null) {
			synchronized (dialog) {
				dialog.show();
			}
		}
	}

}
