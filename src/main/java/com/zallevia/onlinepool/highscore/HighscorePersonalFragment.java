/*
 * Shows the locally stored top scores for one billiard type picked from a dropdown. onCreateView
 * builds the list and its adapter, and onActivityCreated loads the first scores. Every dropdown
 * change reloads them through ReloadOnChangeListener, and each load reads a fresh HighscoreStore
 * for the chosen type.
 */
package com.zallevia.onlinepool.highscore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallevia.game.Game.BillardType;
import com.zallevia.general.ItemAdapter;
import com.zallevia.menu.DropdownButton;
import com.zallevia.onlinepool.R;

public class HighscorePersonalFragment extends Fragment
{
	private ListView listView;

	private DropdownButton typeDropdown;

	private Context appContext;

	private ItemAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		appContext = getActivity().getApplicationContext();

		View contentView = inflater.inflate(R.layout.frag_highscore_personal, container, false);

		listView = (ListView) contentView.findViewById(R.id.list);
		typeDropdown = (DropdownButton) contentView.findViewById(R.id.drop_type);

		adapter = new ItemAdapter();
		// The empty item is a PersonalHighscoreRow built without a date or score.
		adapter.setEmptyItem(new PersonalHighscoreRow(appContext));

		listView.setAdapter(adapter);

		typeDropdown.setListener(new ReloadOnChangeListener(this));
		typeDropdown.setOptions(getActivity(),
				appContext.getResources().getStringArray(R.array.spin_billardtype));

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		reloadScores();
	}

	/**
	 * Synchronized on the fragment so that two reloads cannot interleave their clear and add steps
	 * on the shared adapter.
	 */
	final synchronized void reloadScores()
	{
		BillardType type;

		// Index 0 maps to BALL8, 1 to BALL9 and 2 to MAKE15; any other index falls back to BALL8.
		switch(typeDropdown.getIndex())
		{
			case 2:
				type = BillardType.MAKE15;
				break;
			case 1:
				type = BillardType.BALL9;
				break;
			case 0:
				type = BillardType.BALL8;
				break;
			default:
				type = BillardType.BALL8;
				break;
		}

		// At most 30 entries come back, in the store's descending order, and the adapter is
		// refilled in that order before refresh.
		ScoreEntry[] scores = new HighscoreStore(appContext, type).getTopScores();
		adapter.clearItems();
		for(ScoreEntry score : scores)
			adapter.addItem(new PersonalHighscoreRow(appContext, score.date, score.score));
		adapter.refresh();
	}

}
