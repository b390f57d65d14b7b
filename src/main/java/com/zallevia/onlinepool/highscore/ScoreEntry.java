package com.zallevia.onlinepool.highscore;

/**
 * Score entries sort by score, then by date. Only entries of equal score and date compare as 0.
 */
public final class ScoreEntry implements Comparable
{
	@Override
	public final int compareTo(Object o)
	{
		ScoreEntry j1 = (ScoreEntry) o;
		return (j1.score == score) ? ((date == j1.date) ? 0 : (date > j1.date) ? 1 : -1) : (score > j1.score) ? 1 : -1;
	}

	public final long date;
	public final long score;

    public ScoreEntry(long d, long s)
	{
		date = d;
		score = s;
	}

	@Override
	public final String toString()
	{
		return "ScoreEntry (" + score + ", " + date + ")";
	}
}
