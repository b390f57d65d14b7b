/*
 * Chooses the shoot button's image from the table status and the enabled flag. BREAK and FOUL show
 * the place-white image, and every other status shows the shoot image. Each image has a disabled
 * variant, which is used when enabled is false.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.game.Table.TableStatus;
import com.zallevia.onlinepool.R;

final class PlaceButtonUpdater implements Runnable {
	final GameAct activity;
	final TableStatus status;
	final boolean enabled;

	PlaceButtonUpdater(final GameAct activity, final TableStatus status,
			final boolean enabled) {
		this.activity = activity;
		this.status = status;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		switch (status) {
		case BREAK:
		case FOUL:
			if (enabled)
				activity.shootButton
						.setImageResource(R.drawable.btn_placewhite);
			else
				activity.shootButton
						.setImageResource(R.drawable.btn_placewhite_disabled);
			break;
		default:
			if (enabled)
				activity.shootButton.setImageResource(R.drawable.btn_shoot);
			else
				activity.shootButton
						.setImageResource(R.drawable.btn_shoot_disabled);
		}
	}
};
