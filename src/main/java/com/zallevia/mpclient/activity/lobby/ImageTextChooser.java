/*
 * Header view that shows the current choice as either an image or a text label and, when tapped,
 * opens a list dialog of descriptions. setImageChoices or setTextChoices copies the choices,
 * switches which view is visible, selects index 0 and builds the dialog. Picks from the dialog
 * come back through ChooserClickListener into select, which updates the header and then notifies
 * the tab listener.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.onlinepool.R;

public final class ImageTextChooser implements View.OnClickListener {
	/**
	 * Reference to this instance that the click listener hands to the tab callback.
	 */
	ImageTextChooser selfRef;
	
	// Layout
	private View header;
	private LinearLayout container;
	private TextView text;
	private ImageView image;
	
	// Data
	private int selected = 0;
	private String[] labels;
	private int[] images;
	
	// Aux
	private Activity activity;
	private AlertDialog dialog;
	
	TabListener callback;
	
	public ImageTextChooser(Activity act, TabListener listener) {
		activity = act;
		selfRef = this;
		callback = listener;
		
		LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = inflater.inflate(R.layout.header_chooser, null);
		container = (LinearLayout)header.findViewById(R.id.container_chooser);
		text = (TextView)header.findViewById(R.id.text);
		image = (ImageView)header.findViewById(R.id.image);
		
		header.setOnClickListener(this);
	}
	
	public final void setImageChoices(int[] images, String[] descriptions) {
		image.setVisibility(View.VISIBLE);
		text.setVisibility(View.GONE);
		this.images = images.clone();
		// labels is cleared so that select sizes and renders from images alone.
		labels = null;
		showChoiceDialog(descriptions);
	}
	
	public final void setTextChoices(String[] labels, String[] descriptions) {
		image.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		images = null;
		this.labels = labels.clone();
		showChoiceDialog(descriptions);
	}
	
	private void showChoiceDialog(String[] descriptions) {
		// With no descriptions, nothing is selected and no new dialog is built; a dialog from an
		// earlier call stays in place.
		if (descriptions.length > 0) {
			select(0);
			
			 // Init dialog builder
	         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	         builder.setTitle(null);
	         builder.setItems(descriptions, new ChooserClickListener(this));			         
	         dialog = builder.create();
		}
	}
	
	/**
	 * Selects the chooser item at the given index.
	 * @param index	Index of the new item to be selected
	 * @return	Whether index is valid, and item was selected
	 */
	public final boolean select(int index) {
		// A size of -1 rejects every index when no choices are set; if both arrays were present,
		// the length of images would win.
		int size = -1;
		if (labels != null) {
			size = labels.length;
		}
		if (images != null) {
			size = images.length;
		}
		
		if (index >= 0 && index < size) {
			if (labels != null) {
				text.setText(labels[index]);
			}
			if (images != null) {
				image.setImageResource(images[index]);
			}
			selected = index;
			return true;
		}
		return false;
	}
	public final int getSelected() {return selected;}

	
	@Override
	public final void onClick(View v) {
		if (v == header) {
			if (dialog != null) {dialog.show();}
		}
	}
	
	public final View getView() { return header; }
	
}
