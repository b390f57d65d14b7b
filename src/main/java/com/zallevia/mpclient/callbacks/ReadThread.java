/*
 * Reads server objects one at a time and passes each to MPServer.dispatch on this thread, until it
 * is told to stop or the stream fails.
 */
package com.zallevia.mpclient.callbacks;

import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;

final class ReadThread extends Thread {
	final MPServer server;
	volatile boolean stopRequested = false;

	public ReadThread(MPServer pServer) {
		server = pServer;
		start();
		setName("MPServer-ReadThread");
	}

	public final void run() {
		while (!stopRequested) {
			if (server.connected) {
				try {
					Object obj = server.input.readObject();//blocks until the next object arrives
					if (obj != null) {
						server.dispatch(obj);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InvalidClassException ignored) {
				} catch (EOFException e) {
					e.printStackTrace();
					server.disconnectIfIdle();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					server.disconnectIfIdle();
					return;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException ignored) {
				}
			}
		}

	}
}
