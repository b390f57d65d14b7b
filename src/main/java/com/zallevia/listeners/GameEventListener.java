/*
 * Callbacks that OnlineGameClient invokes on every registered listener as it decodes server
 * messages; each method matches one g subcommand except onTableStatus, which comes from
 * handleOther.
 */
package com.zallevia.listeners;

import com.zallevia.game.Game.Team;
import com.zallevia.lib.TableStatusPkg;
import com.zallevia.lib.Vect;

//game events dispatched by the online game client
public interface GameEventListener {
	void onTableStatus(TableStatusPkg tableStatusPkg);
	void onAborted();
	void onKicked();
	void onConnectionLost(long remotePlayerId);
	void onStateChanged(long actingId, Team team);
	void onTurnChanged(long actingId);
	void onMove(Vect whiteBallPos, float cueMass, Vect collisionPoint);
	void onPowerChanged(Vect newPowerVect);
	void onAim(float x, float y);
}
