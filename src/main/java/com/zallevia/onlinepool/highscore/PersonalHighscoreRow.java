/*
 * Builds one row of a personal highscore list: either a placeholder row from an empty layout, or
 * an entry row that shows a date and a score. The row's view is inflated once in the constructor
 * and then handed out unchanged by getView.
 */
package com.zallevia.onlinepool.highscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallevia.general.DateUtils;
import com.zallevia.general.ListItem;
import com.zallevia.onlinepool.R;

public final class PersonalHighscoreRow implements ListItem
{
	@Override
	public final long getId()
	{
		// The date doubles as the row id, so two entries with the same date share an id, and the
		// empty row's id is 0.
		return date;
	}

	@Override
	public final View getView()
	{
		return view;
	}

	private TextView dateView;
	private TextView scoreView;
	private View view;
	
	private final long date;
	private final long score;

    // constructor for empty row
    public PersonalHighscoreRow(Context context)
	{
		// The empty row keeps date and score at 0 and leaves dateView and scoreView null, because
		// its layout is never searched for them.
		date = 0;
		score = 0;
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.listrow_highscore_personal_empty, null);
	}

    // constructor for entry row
	public PersonalHighscoreRow(Context context, long date, long score)
	{
		this.date = date;
		this.score = score;
		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.listrow_highscore_personal, null);
        dateView = (TextView) view.findViewById(R.id.txt_date);
        scoreView = (TextView) view.findViewById(R.id.txt_score);
        
        // The short month names come from resources, so the date text follows the device language.
        dateView.setText(DateUtils.formatDateWithMonth(date, context.getResources().getStringArray(R.array.arr_month_names_short)));
        // Concatenating with "" turns the long into its decimal text, e.g. 1500 becomes "1500".
        scoreView.setText("" + score);
	}
}
