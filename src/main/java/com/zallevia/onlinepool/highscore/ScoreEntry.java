package com.zallevia.onlinepool.highscore;

/**
 * Score entries sort by score, then by date. Only entries of equal score and date compare as 0.
 */
public final class ScoreEntry implements Comparable
{
	@Override
	public final int compareTo(Object o)
	{
		ScoreEntry other = (ScoreEntry) o;
		return (other.score == score) ? ((date == other.date) ? 0 : (date > other.date) ? 1 : -1) : (score > other.score) ? 1 : -1;
	}

	public final long date;
	public final long score;

    public ScoreEntry(long date, long score)
	{
		this.date = date;
		this.score = score;
	}

	@Override
	public final String toString()
	{
		return "ScoreEntry (" + score + ", " + date + ")";
	}
}
