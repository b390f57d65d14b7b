/*
 * Keeps personal scores for each billiard type in shared preferences, one entry per save keyed by
 * its time, and counts saved games in a separate preference file. saveScore writes both.
 * getTopScores reads every entry back through loadAllScores, orders them and returns at most 30.
 */
package com.zallevia.onlinepool.highscore;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallevia.game.Game.BillardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class HighscoreStore
{
	private static final long[] SENTINEL_IDS = {-7L, -6L, -5L};

	private Context context;

	private SharedPreferences sessionPrefs;
	private SharedPreferences scorePrefs;

	public HighscoreStore(Context context, BillardType billardType)
	{
		this.context = context;
		this.sessionPrefs = context.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
		// One preference file per billiard type, with each key the time a score was saved.
		this.scorePrefs = context.getSharedPreferences("pref_hc_score" + billardType.toInt(), Context.MODE_PRIVATE);
	}

	public final void saveScore(long date, int score)
	{
		// commit writes synchronously, so a HighscoreStore created right afterwards sees the new
		// score.
		SharedPreferences.Editor scoreEditor = scorePrefs.edit();
		// Saving the same date again overwrites its earlier score.
		scoreEditor.putInt("" + date, score);
		scoreEditor.commit();

		SharedPreferences.Editor sessionEditor = sessionPrefs.edit();
		// game_count grows by one on every save for all billiard types, since prefs_mp does not
		// depend on the type.
		sessionEditor.putInt("game_count", sessionPrefs.getInt("game_count", 0)+1);
		sessionEditor.commit();
	}

	public final ScoreEntry[] getTopScores()
	{
		ArrayList<ScoreEntry> list = new ArrayList<ScoreEntry>();

		for(ScoreEntry score : loadAllScores())
			list.add(score);

		// Sorting by ScoreEntry's own order and then reversing gives that order descending.
		Collections.sort(list);
		Collections.reverse(list);

		String logMessage = "HcHandler: loaded " + list.size() + " scores";

		ScoreEntry[] topScores;

		// With 45 stored scores only the first 30 are copied; with 12, all 12 are returned, and
		// with none, an empty array.
		if(list.size() > 30)
		{
			topScores = new ScoreEntry[30];
			for(int i = 0; i < 30; i++)
				topScores[i] = list.get(i);
		}
		else
		{
			topScores = new ScoreEntry[list.size()];
			list.toArray(topScores);
		}

		return topScores;
	}

	private ScoreEntry[] loadAllScores()
	{
		Map<String, ?> map = scorePrefs.getAll();

		Set<String> keys = map.keySet();
		ArrayList<ScoreEntry> list = new ArrayList<ScoreEntry>();

		int score;
		for(String key : keys)
		{
			// Values that are not Integer count as score 0, and every key is parsed as a date.
			score = (map.get(key) instanceof Integer) ? (Integer) map.get(key) : 0;
			long date = Long.valueOf(key);
			list.add(new ScoreEntry(date, score));
		}

		return list.toArray(new ScoreEntry[list.size()]);
	}
}
