/*
 * Starts a stub game server on a free port and publishes that port in the mpserver.port system
 * property, through which the app's client and each extra client connect. Tests build it first,
 * log clients in with login and other, and end with close, which shuts the clients and then the
 * server down and clears the property. Every wait goes through await, which runs the Robolectric
 * main looper while replies arrive.
 */
package com.zallevia.mpclient.activity;

import static org.junit.Assert.fail;

import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.callbacks.ProfileListener;
import com.zallevia.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The stand-in game server started on a free port of this machine, the app's client pointed at it,
 * and other players logged in beside the app.
 */
public final class StandIn {
	public final StubServer server;
	private final List<MPServer> clients = new ArrayList<>();

	public StandIn() throws IOException {
		// Port 0 takes any free port; getPort is read only after start.
		server = new StubServer(0);
		server.start();
		System.setProperty("mpserver.port", "" + server.getPort());
	}

	/** Points the app at a port where no server listens. */
	public static void down() throws IOException {
		// The socket closes when the block ends, so nothing in this code listens on that port
		// afterwards.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("mpserver.port", "" + free.getLocalPort());
		}
	}

	public static MPContext app() {
		return (MPContext) RuntimeEnvironment.getApplication();
	}

	/** The app's own client, logged in. */
	public MPServer login() {
		MPServer own = app().getServer();
		own.connect();
		await(() -> own.getGuid() >= 0 && own.getPlayerName() != null);
		return own;
	}

	/** Another player, logged in with its own client. */
	public MPServer other(String account) {
		MPServer c = new OnlineGameClient(account, false, false);
		clients.add(c);
		c.connect();
		// Only the guid is awaited; callers that need the player's name wait for it themselves.
		await(() -> c.getGuid() >= 0);
		return c;
	}

	/** Waits for an answer on the client's own connection: the server has handled all that it sent before. */
	public static void roundTrip(MPServer client) {
		// The reply comes on the same connection, so by the time it arrives, earlier messages from
		// this client have been handled.
		profileOf(client, client.getGuid(), p -> true);
	}

	/** The first profile of the player that the server gives a client and that holds {@code wanted}. */
	public static ProfilePkg profileOf(MPServer asker, long id, Predicate<ProfilePkg> wanted) {
		ProfilePkg[] got = new ProfilePkg[1];
		ProfileListener l = new ProfileListener() {
			@Override
			public void onProfile(ProfilePkg p) {
				if (p.mIdPlayer == id && wanted.test(p)) got[0] = p;
			}

			@Override
			public void onSetNameResult(SetNameResult r) {
			}
		};
		asker.addProfileListener(l);
		asker.requestProfile(id);
		await(() -> got[0] != null);
		asker.removeProfileListener(l);
		return got[0];
	}

	/** Runs the main looper until the condition holds (one that throws, on views not made yet, does not hold). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			// Runs callbacks posted to the main thread, then sleeps 20 ms to give the network
			// threads time; after 30 s, fail ends the test.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs the work posted with the reply that made the condition true; for await(() -> true),
		// this single idle is all that happens.
		ShadowLooper.idleMainLooper();
	}

	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (RuntimeException notYet) {
			return false;
		}
	}

	public void close() throws IOException, InterruptedException {
		for (MPServer c : clients) c.shutdown();
		MPServer own = app().getServer();
		own.shutdown();
		server.close();
		System.clearProperty("mpserver.port");
		// no callback of this connection is to reach a later test
		own.join(3000);
		ShadowLooper.idleMainLooper();
	}
}
