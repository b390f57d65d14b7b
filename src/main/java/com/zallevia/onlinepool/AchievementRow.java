/*
 * Holds one row of an achievement list, with an id, a description and a finished flag, and builds
 * its view on demand. createView must run before getView; otherwise getView logs an error and
 * returns null.
 */
package com.zallevia.onlinepool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.general.ListItem;
import com.zallevia.helpers.Logger;

final class AchievementRow implements ListItem {
private long id;
private boolean finished;
private String description;
final Achievements achievements;
private View rowView;

public AchievementRow(
			Achievements achievements,
			long id, String description, 
			boolean finished) {
		this.achievements = achievements;
		this.id = id;
		this.description = description;
		this.finished = finished;
	}
	

	/**
	 * Inflates the row layout without a parent, then fills in the description and the given image
	 * resource. A finished row gets a done marker, while an unfinished row gets a distinct
	 * background instead.
	 */
	public final void createView(Context context, int imgId) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
    	        Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.listrow_achievement, null);
		TextView descr = (TextView) rowView.findViewById(R.id.txt_listrow_achiev_descr);  
		descr.setText(description);
		ImageView img = (ImageView) rowView.findViewById(R.id.img_listrow_achiev_img);
		img.setImageResource(imgId);
		if(finished) {
			ImageView finishedImg = (ImageView) rowView.findViewById(R.id.img_listrow_achiev_done);
			finishedImg.setImageResource(R.drawable.achiev_finished);
		} else {
			rowView.setBackgroundResource(R.drawable.bg_achieve_unfinished);
		}
	}
	
	@Override
	public final View getView() {
		if(rowView == null) {
			Logger.log("AchieveItem: ERROR, layout is null");
		}
		return rowView;
	}

	@Override
	public final long getId() {
		return id;
	}
}
