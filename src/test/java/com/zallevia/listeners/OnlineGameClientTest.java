/*
 * Drives OnlineGameClient under Robolectric against a StubServer started fresh for each test on a
 * port chosen by the system. The port is published in the mpserver.port system property before any
 * client is created, and cleared afterwards. Listener callbacks push event names into one queue
 * that expect reads in order, so the tests check the sequence of callbacks and not only their
 * presence. The last test bypasses the network and calls MPServer's private dispatch by reflection
 * with serialized bytes.
 */
package com.zallevia.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.callbacks.ConnectionListener;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.callbacks.ProfileListener;
import com.zallevia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A client against the stand-in server (stubs/), started on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameClientTest {
    private StubServer server;
    private OnlineGameClient client;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Static, because readObject runs without a test instance; only Note.readObject ever sets it.
     */
    private static boolean noteBuilt;

    /** A serializable class of this test, which no server message holds. */
    static final class Note implements Serializable {
        /**
         * Runs only if a stream actually builds a Note, so noteBuilt shows whether dispatch
         * deserialized one.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            noteBuilt = true;
        }
    }

    private static byte[] serialized(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return bytes.toByteArray();
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which getPort then reports.
        server = new StubServer(0);
        server.start();
        // Set before any test creates its client, so the client can find this server.
        System.setProperty("mpserver.port", "" + server.getPort());
    }

    @After
    public void stopServer() throws IOException {
        client.shutdown();
        server.close();
        // Clearing the property keeps this server's port from reaching other tests.
        System.clearProperty("mpserver.port");
    }

    /** Waits for the event, passing over others. */
    private void expect(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Events that do not match are consumed and dropped; once the 10 s deadline passes, the
        // poll timeout is zero or negative, poll returns null and the test fails.
        for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (e.equals(event)) return;
        }
        fail("no event " + event);
    }

    @Test
    public void connectingAgainWhileLoggedInOnlyTellsTheListeners() throws Exception {
        client = new OnlineGameClient("alice", false, false);
        client.addConnectionListener(new ConnectionListener() {
            public void onClientVersion(int version) { events.add("version:" + version); }
            public void onConnected() { events.add("connected"); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onLoggedIn() { events.add("login"); }
        });
        client.connect();
        expect("login");
        // The guid from the first login is the baseline for the second connect.
        long guid = client.getGuid();

        // A connect while logged in reports the client version and login again, but the unchanged
        // guid shows no new session was made.
        client.connect();
        expect("version:1");
        expect("login");
        assertEquals(guid, client.getGuid());
    }

    @Test
    public void connectingTwiceBeforeTheConnectionRunsLogsInOnce() throws Exception {
        client = new OnlineGameClient("alice", false, false);
        client.addConnectionListener(new ConnectionListener() {
            public void onClientVersion(int version) { }
            public void onConnected() { events.add("connected"); }
            public void onDisconnected() { }
            public void onLoggedIn() { events.add("login"); }
        });
        client.connect();
        client.connect();
        expect("login");
        // Gives a second connection time to report; afterwards the queue must hold no further
        // connected or login event.
        Thread.sleep(500);
        assertFalse(events.contains("connected"));
        assertFalse(events.contains("login"));
    }

    @Test
    public void aMessageInAByteArrayIsReadButAnObjectOfAnotherClassIsNotBuilt() throws Exception {
        client = new OnlineGameClient("alice", false, false);
        BlockingQueue<ProfilePkg> profiles = new LinkedBlockingQueue<>();
        client.addProfileListener(new ProfileListener() {
            public void onProfile(ProfilePkg p) { profiles.add(p); }
            public void onSetNameResult(SetNameResult r) { }
        });
        // dispatch is private in MPServer, so it is made accessible and invoked on the client as
        // an MPServer.
        Method dispatch = MPServer.class.getDeclaredMethod("dispatch", Object.class);
        dispatch.setAccessible(true);

        // The byte array is decoded into a ProfilePkg and handed to the profile listener before
        // invoke returns, so poll needs no wait.
        dispatch.invoke(client, (Object) serialized(new ProfilePkg(7, "Player7", "", 1, 2, 3, 4, 5)));
        assertEquals("Player7", profiles.poll().mName);
        // Note is serializable but is no class of a server message; noteBuilt staying false shows
        // the stream was rejected before any Note was built.
        dispatch.invoke(client, (Object) serialized(new Note()));
        assertFalse(noteBuilt);
    }
}
