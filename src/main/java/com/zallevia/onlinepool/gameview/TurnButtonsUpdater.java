/*
 * Switches the left and right turn buttons together between their normal and disabled images,
 * based on the enabled flag set at construction. Only the button images are changed.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.onlinepool.R;

final class TurnButtonsUpdater implements Runnable {
	final GameAct activity;
	final boolean enabled;

	TurnButtonsUpdater(final GameAct activity, final boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		if (enabled) {
			activity.turnLeftButton.setImageResource(R.drawable.btn_turn_left);
			activity.turnRightButton
					.setImageResource(R.drawable.btn_turn_right);
		} else {
			activity.turnLeftButton
					.setImageResource(R.drawable.btn_turn_left_disabled);
			activity.turnRightButton
					.setImageResource(R.drawable.btn_turn_right_disabled);
		}
	}
}
