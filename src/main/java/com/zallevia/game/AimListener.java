/*
 * Callback through which a bot hands over its chosen aim vector.
 */
package com.zallevia.game;

import com.zallevia.lib.Vect;

public interface AimListener
{
	public void onAimChosen(Vect angle);
}
