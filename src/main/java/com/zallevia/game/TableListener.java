package com.zallevia.game;

/**
 * Table callbacks; onStatusChanged gets the new status first, then the previous one.
 */
public interface TableListener {

	public void onTableReset();
	public void onBallChanged(Ball b);
	public void onStatusChanged(Table.TableStatus ts_new, Table.TableStatus ts_old);
}
