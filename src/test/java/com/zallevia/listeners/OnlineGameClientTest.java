package com.zallevia.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallevia.game.Game.Team;
import com.zallevia.lib.PoolGameExtraPkg;
import com.zallevia.lib.TableStatusPkg;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.ChannelSortKey;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.callbacks.GameProgressListener;
import com.zallevia.mpclient.callbacks.GameStartValidator;
import com.zallevia.mpclient.callbacks.PlayerListener;
import com.zallevia.mpclient.callbacks.ServerEventListener;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.list.EntriesListener;
import com.zallevia.mpclient.list.EntryListReader;
import com.zallevia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Clients against the stand-in server (stubs/), started on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameClientTest {
    private StubServer server;
    private final List<OnlineGameClient> clients = new ArrayList<>();

    /** One client, with every callback it gets written down as a line. */
    static final class Probe implements GameProgressListener, ServerEventListener, GameStartValidator,
            GameEventListener, ChatListener, EntriesListener, PlayerListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        OnlineGameClient client;
        GameStartPkg start;

        String expect(String prefix) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (e.startsWith(prefix)) return e;
            }
            fail("no event " + prefix);
            return null;
        }

        long guid() {
            return client.getGuid();
        }

        public void onClientVersion(int version) { events.add("version:" + version); }
        public void onCancel() { events.add("connected"); }
        public void onFinish() { events.add("disconnected"); }
        public void onError() { events.add("login"); }
        public void onMessage(long guid, String name) { events.add("challenge:" + guid + ":" + name); }
        public void onClose() { events.add("challenge closed"); }
        public boolean canStart(GameStartPkg pkg) { start = pkg; events.add("start"); return true; }
        public void onTableStatus(TableStatusPkg p) { events.add("table:" + p.mTableStatus + ":" + p.mPlayerCurr); }
        public void onAborted() { events.add("aborted"); }
        public void onKicked() { events.add("kicked"); }
        public void onConnectionLost(long guid) { events.add("lost:" + guid); }
        public void onStateChanged(long guid, Team team) { events.add("team:" + guid + ":" + team); }
        public void onTurnChanged(long guid) { events.add("turn:" + guid); }
        public void onMove(Vect dir, float power, Vect spin) { events.add("move:" + dir.x + ":" + dir.y + ":" + power); }
        public void onPowerChanged(Vect pos) { events.add("white:" + pos.x + ":" + pos.y); }
        public void onAim(float x, float y) { events.add("aim:" + x + ":" + y); }
        public void onMessage(ChatMessage m) { events.add("chat:" + m.channelId + ":" + m.senderName + ":" + m.text); }
        public void onChannelJoined(ChanJoinPkg pkg) { events.add("joined:" + pkg.chanId); }
        public void onChannelLeft(long chanId) { events.add("left:" + chanId); }
        public void onRefresh2() { }
        public void onChannelUpdated(ChanUpdatePkg pkg) { events.add("chan:" + pkg.chanIdNew); }
        public void onCurrentChannelChanged(long chanId) { }
        public void onEntriesChanged(CopyOnWriteArrayList values) { events.add("entries:" + values.size()); }
        public void onPlayersUpdated(ChannelSortKey[] rooms) { events.add("rooms:" + rooms.length); }
        public void onPlayerId(long room) { events.add("room:" + room); }
    }

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0);
        server.start();
        System.setProperty("mpserver.port", "" + server.getPort());
    }

    @After
    public void stopServer() throws IOException {
        for (OnlineGameClient c : clients) c.shutdown();
        server.close();
        System.clearProperty("mpserver.port");
    }

    private Probe login(String account) throws InterruptedException {
        Probe p = new Probe();
        p.client = new OnlineGameClient(account, false, false);
        clients.add(p.client);
        p.client.addConnectionListener((GameProgressListener) p);
        p.client.addChallengeListener((ServerEventListener) p);
        p.client.addChallengeListener((GameEventListener) p);
        p.client.addGameStartListener(p);
        p.client.addRoomListener(p);
        p.client.getChatManager().addListener(p);
        p.client.connect();
        p.expect("login");
        return p;
    }

    private void startGame(Probe a, Probe b) throws InterruptedException {
        a.client.challengePlayer(b.guid());
        b.expect("challenge:" + a.guid() + ":Player" + a.guid());
        b.client.acceptChallenge();
        a.expect("start");
        b.expect("start");
        a.client.send("g:lf");
        b.client.send("g:lf");
        a.expect("table:BREAK:" + a.guid());
        b.expect("table:BREAK:" + a.guid());
    }

    @Test
    public void loginGivesGuidNameAndVersionAndConnectingAgainOnlyTellsTheListeners() throws Exception {
        Probe a = login("alice");
        long guid = a.guid();
        assertTrue(guid > 0);
        assertEquals("Player" + guid, a.client.getPlayerName());
        assertEquals(1, a.client.getClientVersion());

        a.client.connect();
        a.expect("version:1");
        a.expect("login");
        assertEquals(guid, a.guid());
    }

    @Test
    public void roomListUpdatesWhenAnotherPlayerJoins() throws Exception {
        Probe a = login("alice");
        a.client.joinDefaultRoom();
        long room = Long.parseLong(a.expect("room:").substring(5));
        EntryListReader players = new EntryListReader(a.client, room);
        players.addListener(a);
        players.reload();
        a.expect("entries:1");

        Probe b = login("bob");
        b.client.joinRoom(room);
        a.expect("entries:2");
    }

    @Test
    public void chatLineReachesTheOtherClient() throws Exception {
        Probe a = login("alice");
        Probe b = login("bob");
        b.client.getChatManager().joinChannel(b.client, new ChanJoinPkg(1, 0, "Lobby", false));
        b.client.sendChat(1, "hello");
        b.expect("chat:1:Player" + b.guid() + ":hello");
        a.client.getChatManager().joinChannel(a.client, new ChanJoinPkg(1, 0, "Lobby", false));
        a.client.sendChat(1, "hi: there");
        b.expect("chat:1:Player" + a.guid() + ":hi: there");
    }

    @Test
    public void challengeStartsAGameOnBothSidesAndAMoveIsRelayed() throws Exception {
        Probe a = login("alice");
        Probe b = login("bob");
        startGame(a, b);
        assertEquals(a.start.mGameId, b.start.mGameId);
        assertEquals(a.guid(), a.start.mPlayerLocal);
        assertEquals(b.guid(), b.start.mPlayerLocal);
        assertEquals(GameType.MP, b.start.getGameInfo().mGameType);
        assertNotNull(((PoolGameExtraPkg) b.start.getGameInfo().getGameExtra()).mBalls);

        a.client.send("g:m:0.1:-0.2:0.3:0.0:0.0");
        b.expect("move:0.1:-0.2:0.3");
    }

    @Test
    public void refusedChallengeClosesTheChallengersDialog() throws Exception {
        Probe a = login("alice");
        Probe b = login("bob");
        a.client.challengePlayer(b.guid());
        b.expect("challenge:" + a.guid());
        b.client.denyChallenge();
        a.expect("challenge closed");
    }

    @Test
    public void lostConnectionTellsTheOpponent() throws Exception {
        Probe a = login("alice");
        Probe b = login("bob");
        startGame(a, b);
        b.client.shutdown();
        assertTrue(b.client.isStopped());
        a.expect("lost:" + b.guid());
    }
}
