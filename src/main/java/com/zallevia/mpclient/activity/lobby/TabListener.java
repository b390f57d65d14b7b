/*
 * The chooser is passed along, so a listener set on several choosers can tell them apart.
 */
package com.zallevia.mpclient.activity.lobby;

/**
 * Told which choice of a header chooser was picked.
 */
public interface TabListener {
	void onTabSelected(ImageTextChooser chooser, int index);
}
