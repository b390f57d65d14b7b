/*
 * Lets callers drive the table view without depending on its class. TableView implements it, and
 * CueAnimator uses only rotateAim. Its methods cover view lifecycle hooks, aim state, touch and
 * display flags, and immediate input such as shot power.
 */
package com.zallevia.onlinepool.gameview;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.lib.Vect;

public interface TableControl {

	// Event handler functions
	void pauseView();

	void resumeView();

	void onBallsMoved(final Ball[] balls);

	// State related
	void setAim(Vect aim);

	Vect getAim();

	void setInteractive(boolean interactive);

	void setTouchEnabled(boolean enabled);

	void setGame(Game game);

	void pauseRedraw();

	// Immediate input
	void rotateAim(float deg);

	void setShowCue(boolean show);

	void setShowGuide(boolean show);

	void setShotPower(float power);
	
	void setDirectAim(boolean directAim);

	void setAimSensitivity(float sensitivity);

}
