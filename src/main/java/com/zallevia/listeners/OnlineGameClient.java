/*
 * Extends MPServer to turn incoming server commands into listener callbacks and to send
 * pool-specific requests as plain strings through send. handleCommand reads a command argument
 * array: re submitted goes to every ReplayListener, and g commands are parsed into numbers,
 * vectors or a Team and handed to every GameEventListener. handleOther does the same for
 * TableStatusPkg objects. Listeners live in two copy-on-write lists, so registration can change
 * while a dispatch loop runs; that loop keeps iterating over the snapshot it started with.
 */
package com.zallevia.listeners;

import com.zallevia.game.Game.Team;
import com.zallevia.lib.TableStatusPkg;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.callbacks.MPServer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OnlineGameClient extends MPServer 
{
	/**
	 * These raw lists hold GameEventListener and ReplayListener instances, and they are filled
	 * only through the typed add methods, which is what keeps the casts in the dispatch loops
	 * valid.
	 */
	private CopyOnWriteArrayList gameListeners;
	private CopyOnWriteArrayList replayListeners;

	public OnlineGameClient(String url, boolean proxyNeeded, boolean runningAsApplet) 
	{
		super(url, proxyNeeded, runningAsApplet);
		replayListeners = new CopyOnWriteArrayList();
		gameListeners = new CopyOnWriteArrayList();
	}

	@Override
	public final String getProductionHost() 
	{
		// The setting mpserver.host (a system property) names the server; by default this machine.
		return System.getProperty("mpserver.host", "127.0.0.1");
	}

	@Override
	public final String getTestHost() 
	{
		// The setting mpserver.host, when given, names this host too.
		if (System.getProperty("mpserver.host") != null) return System.getProperty("mpserver.host");
		return "192.168.1.80";
	}
	
	/**
	 * Sends g:pw followed by x and y, the same field order that the pw branch of handleCommand
	 * reads back; for example Vect(0.5, -1.0) becomes g:pw:0.5:-1.0.
	 */
	public final void sendPower(Vect v) 
	{
		send("g:pw:" + v.x + ":" + v.y);
	}
	
	@Override
	public final void handleOther(Object obj) 
	{
		// Objects of any other type are ignored.
		if(obj instanceof TableStatusPkg)
		{
			TableStatusPkg tableStatus = (TableStatusPkg)obj;
        	for(Iterator iterator = gameListeners.iterator(); iterator.hasNext();) 
   		 	{
   		 		GameEventListener listener = (GameEventListener)iterator.next();
   		 		listener.onTableStatus(tableStatus);
   		 	}
		}
    }

	@Override
	public final void requestServerStatus() 
	{
		send("p:gservstat");
	}
	
	@Override
	public final void handleCommand(String args[])
	{
		// Expects at least two elements: args[0] selects the group and args[1] the command, and
		// each branch then reads its own fields by fixed index.
		if(args[0].equals("re") && args[1].equals("submitted")) 
		{
			String dummy = "Server: replay submitted, " + replayListeners.size() + " listeners";
	        for (Iterator iterator = replayListeners.iterator(); iterator.hasNext();) 
	        {
	            ReplayListener listener = (ReplayListener)iterator.next();
	            listener.onReplaySubmitted();
	        }

	        return;
        }
        if(args[0].equals("g")) 
        {  
        	// The subcommand tests are separate ifs rather than an else chain, but args[1] can
        	// equal only one of the names, so at most one branch runs per command.
        	if(args[1].equals("abort")) 
            {
        		for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();) 
	   		 	{
	   		 		GameEventListener listener = (GameEventListener)iterator.next();
	   		 		listener.onAborted();
	   		 	}
            }
        	if(args[1].equals("kick")) 
            {
        		for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();) 
	   		 	{
	   		 		GameEventListener listener = (GameEventListener)iterator.next();
	   		 		listener.onKicked();
	   		 	}
            }
            if(args[1].equals("conlost")) 
            {
                // Long.valueOf throws NumberFormatException on a non-numeric id, and this happens
                // before any listener is called.
                long remotePlayerId = Long.valueOf(args[2]).longValue();
                for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();) 
   		 		{
   		 			GameEventListener listener = (GameEventListener)iterator.next();
   		 			listener.onConnectionLost(remotePlayerId);
   		   		}
            }
            if(args[1].equals("st")) 
            {
                long actingPlayerId = Long.valueOf(args[2]).longValue();
                // Throws IllegalArgumentException if args[3] is not the exact name of a Team
                // constant.
                Team team = Team.valueOf(args[3]);
                for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();)
	   		 	{
	   		 		GameEventListener listener = (GameEventListener)iterator.next();
	   		 		listener.onStateChanged(actingPlayerId, team);
	   		 	}
            }
            if(args[1].equals("m")) 
            {
            	Long.valueOf(args[2]).longValue();
                // Fields 3 and 4 are the white ball position, 5 is the cue mass and 6 and 7 are
                // the collision point; each listener gets fresh Vect objects built from them.
                float whiteX = Float.valueOf(args[3]).floatValue();
                float whiteY = Float.valueOf(args[4]).floatValue();
                float mass = Float.valueOf(args[5]).floatValue();
                float collX = Float.valueOf(args[6]).floatValue();
                float collY = Float.valueOf(args[7]).floatValue();
                for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();) 
   		 		{
   		 			GameEventListener listener = (GameEventListener)iterator.next();
   		 			listener.onMove(new Vect(whiteX, whiteY), mass, new Vect(collX, collY));
   		 		}
            }
            if(args[1].equals("pw")) 
            {
                float x = Float.valueOf(args[2]).floatValue();
                float y = Float.valueOf(args[3]).floatValue();
                for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();) 
   		 		{
   		 			GameEventListener listener = (GameEventListener)iterator.next();
   		 			listener.onPowerChanged(new Vect(x, y));
   		 		}
            }
            if(args[1].equals("aim")) 
            {
                float aimX = Float.valueOf(args[2]).floatValue();
                float aimY = Float.valueOf(args[3]).floatValue();
                for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();) 
   		 		{
   		 			GameEventListener listener = (GameEventListener)iterator.next();
   		 			listener.onAim(aimX, aimY);
   		 		}
            }
            if(args[1].equals("currturn")) 
            {
                long actingPlayerId = Long.valueOf(args[2]).longValue();
                for (Iterator iterator = gameListeners.iterator(); iterator.hasNext();)
	   		 	{
	   		 		GameEventListener listener = (GameEventListener)iterator.next();
	   		 		listener.onTurnChanged(actingPlayerId);
	   		 	}
            }
        }
    }
	
	@Override
	public final void requestLatestGames(long playerId) 
	{
		send("p:latestgames:" + playerId);
	}

	/**
	 * Duplicates are kept here, unlike addGameListener, so a listener added twice is notified
	 * twice and one remove drops only one copy.
	 */
	public final void addReplayListener(ReplayListener listener) {
		replayListeners.add(listener);
	}

	/**
	 * Removes one entry that matches by equals; nothing happens when no such listener is
	 * registered.
	 */
	public final void removeReplayListener(ReplayListener listener) {
		replayListeners.remove(listener);
	}
	
	/**
	 * Skips a listener that is already present by equals, so a single remove call fully
	 * unregisters it.
	 */
	public final void addGameListener(GameEventListener listener) {
		if(!gameListeners.contains(listener))
			gameListeners.add(listener);
	}

	public final void removeGameListener(GameEventListener listener) {
		gameListeners.remove(listener);
	}
	
}
