/*
 * Turns a pool game's extra data, or its numeric type string, into the description text of its
 * billiard type.
 */
package com.zallevia.onlinepool;

import com.zallevia.game.Game.BillardType;
import com.zallevia.lib.PoolGameExtraPkg;
import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.activity.ExtraNameResolver;

public final class PoolGameDescriber extends ExtraNameResolver {

	@Override
	public final String resolve(GameExtraPkg gameExtra) {
		PoolGameExtraPkg extra = (PoolGameExtraPkg)gameExtra;
		return extra.mBillardType.getDescr();
	}

	@Override
	public final String resolve(String gameType) {
		// The string must hold an integer. For example, "1" gives BillardType.byInt(1), while
		// non-numeric text makes Integer.valueOf throw NumberFormatException.
		return BillardType.byInt(Integer.valueOf(gameType)).getDescr();
	}

}
