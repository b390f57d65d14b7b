/*
 * Sends a ping every 3 s while connected and drops the connection when the server's pings stop.
 */
package com.zallevia.mpclient.callbacks;

import android.util.Log;

final class PingThread extends Thread {
	final MPServer server;

	public PingThread(MPServer pServer) {
		server = pServer;
		start();
		setName("MPServer-PingThread");
	}

	public final void run() {
		while (!server.stopped) {
			try {
				Thread.sleep(3000);
			} catch (Exception ignored) {
			}
			if (!server.connected) {
				continue;
			}
			server.send("ping");
			final long currentTimeMillis = System.currentTimeMillis();
			// 3000 * 10 = 30,000 ms without a server ping. After disconnect, this thread ends and
			// the next connection makes a new one.
			if (server.lastPingTime > 0 && server.lastPingTime + (3000 * 10) < currentTimeMillis) {
				Log.e("mpclient", "Server: last ping delayed, reconnect");
				server.disconnect();
				break;
			}
		}
	}
}
