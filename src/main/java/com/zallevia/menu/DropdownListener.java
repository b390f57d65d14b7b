package com.zallevia.menu;

/**
 * One listener per button, set through DropdownButton.setListener.
 */
public interface DropdownListener {
	//Called after a new item was selected successfully
	void onItemSelected(DropdownButton dropdown, int index);
}
