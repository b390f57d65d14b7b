package com.zallevia.game;

/**
 * Table callbacks; onStatusChanged gets the previous status first, then the new one.
 */
public interface TableListener {

	public void onTableReset();
	public void onBallChanged(Ball b);
	public void onStatusChanged(Table.TableStatus ts_old, Table.TableStatus ts_new);
}
