package com.zallevia.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zallevia.mpclient.callbacks.GameProgressListener;
import com.zallevia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A client against the stand-in server (stubs/), started on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameClientTest {
    private StubServer server;
    private OnlineGameClient client;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0);
        server.start();
        System.setProperty("mpserver.port", "" + server.getPort());
    }

    @After
    public void stopServer() throws IOException {
        client.shutdown();
        server.close();
        System.clearProperty("mpserver.port");
    }

    /** Waits for the event, passing over others. */
    private void expect(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (e.equals(event)) return;
        }
        fail("no event " + event);
    }

    @Test
    public void connectingAgainWhileLoggedInOnlyTellsTheListeners() throws Exception {
        client = new OnlineGameClient("alice", false, false);
        client.addConnectionListener(new GameProgressListener() {
            public void onClientVersion(int version) { events.add("version:" + version); }
            public void onCancel() { events.add("connected"); }
            public void onFinish() { events.add("disconnected"); }
            public void onError() { events.add("login"); }
        });
        client.connect();
        expect("login");
        long guid = client.getGuid();

        client.connect();
        expect("version:1");
        expect("login");
        assertEquals(guid, client.getGuid());
    }
}
