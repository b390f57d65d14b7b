/*
 * Keeps one client connection to a game server and turns its traffic into listener callbacks.
 * connect() starts this thread, whose run() loop opens the socket, writes a first Long, and in
 * onConnected creates the read, ping and write threads and sends the login. While the socket
 * cannot open it retries every 2 s, and once connected turns false it waits 5 s and connects
 * again, until stopped is set. Every object the reader gets goes through dispatch, which splits
 * string commands at colons and routes them by their first field to the listener lists, the player
 * store and the chat handler, and routes packages by their type. Requests go out as colon-joined
 * strings through send(), which needs the write thread of the current connection, and subclasses
 * supply the hosts and take what the class leaves to handleCommand and handleOther.
 */
package com.zallevia.mpclient.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zallevia.general.LongMap;
import com.zallevia.general.StringUtils;
import com.zallevia.mpclient.AuthReqPkg;
import com.zallevia.mpclient.AuthRespPkg;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.RoomEntry;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.chat.ChatHandler;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.list.EntryListSource;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MPServer extends Thread {
    /**
     * Picked once in the constructor, so every reconnect goes to the same host and port.
     */
    final String host;
    final int port;
    /**
     * Replaced on every connection attempt in run(); ReadThread reads from input directly through
     * this field.
     */
    Socket socket;
    ObjectInputStream input;
    ObjectOutputStream output;
    // volatile: connect() and shutdown() set these on other threads than the loops that read them.
    volatile boolean connecting = false;
    // volatile: the reader thread waits in a loop for the connecting thread to set it.
    volatile boolean connected = false;
    /**
     * Once true, run(), PingThread and connect() start nothing more, and nothing in this class
     * sets it back, so a stopped instance stays down.
     */
    volatile boolean stopped = false;
    /**
     * Milliseconds of the last "ping" from the server; 0 means none is counted, and PingThread
     * skips its timeout check while it is 0.
     */
    long lastPingTime = 0;
    /**
     * The three workers of the current connection: onConnected creates them and cleanUp drops
     * them.
     */
    private ReadThread readThread;
    private PingThread pingThread;
    private WriteThread writeThread;
    /**
     * Name, rating, status and bitmap per guid, filled from "p:" commands and from PlayerInfo list
     * entries.
     */
    private EntryDataStore playerData = new EntryDataStore();
    /**
     * Copy-on-write lists let dispatch iterate on the reader thread while other threads add or
     * remove listeners, without ConcurrentModificationException; each element is cast to its
     * listener type when used.
     */
    private CopyOnWriteArrayList connectionListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList profileListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList graphListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList roomListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList listListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList tournamentListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList challengeListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList statsListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList spectateListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList gameStartListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList reconnectListeners = new CopyOnWriteArrayList();
    private LongMap generalHelper = new LongMap();
    /**
     * -2 until the server sends "p:guid"; disconnect sets -1, and connect() treats any value of 0
     * or more as logged in.
     */
    private long guid = -2;
    /**
     * Last value of a "vc:" command, handed to listeners again when connect() is called while
     * already connected.
     */
    private int clientVersion = 0;
    /**
     * Last status sent by setStatus, which maps null to AWAY, so it is never null.
     */
    private Enums.PlayerStatus playerStatus = Enums.PlayerStatus.OFFLINE;
    private ChatHandler chatManager = new ChatHandler();
    /**
     * Sent in the AuthReqPkg after every successful connection, so each reconnect logs in again
     * with it.
     */
    private final String loginName;
    /**
     * Created by a "large:" command and closed by shutdown() and disconnect().
     */
    private LargeReadThread largeThread;

    /**
     * getTestHost and getProductionHost are called from here, before any subclass constructor body
     * runs, so they must not read subclass fields.
     */
    public MPServer(String pLoginName, final boolean pIsTest, boolean pNewPort) {
        host = pIsTest ? getTestHost() : getProductionHost();
        // The setting mpserver.port (a system property) moves the port, e.g. for a stand-in.
        port = Integer.getInteger("mpserver.port", pNewPort ? 5765 : 5755);
        loginName = pLoginName;
        // Names the thread after its target, e.g. host h and port 5755 give "Server h:5755".
        setName("Server " + host + ":" + port);
    }

    public final long getGuid() {
        return guid;
    }

    public final int getClientVersion() {
        return clientVersion;
    }

    /**
     * Looks the own name up under the current guid, so before "p:guid" arrives it asks the store
     * for -2, and after disconnect for -1.
     */
    public final String getPlayerName() {
        return playerData.getName(guid);
    }

    public final EntryDataStore getPlayerData() {
        return playerData;
    }

    /**
     * Ends the connection for good. "exit" is queued first, while the write thread still exists;
     * then stopped ends the run() and ping loops, the writer closes the connection and the reader
     * and large reader are told to stop. Unlike disconnect(), it leaves guid as it is and tells no
     * listener. Being synchronized, it cannot interleave with disconnect() or disconnectIfIdle().
     */
    synchronized final public void shutdown() {
        send("exit");
        stopped = true;
        if (writeThread != null) {
            writeThread.closeConnection();
        }
        if (readThread != null)
            readThread.stopRequested = true;
        if (largeThread != null)
            largeThread.close();
    }

    /**
     * Only disconnects: stopped stays false, so run() connects again after its 5 s pause;
     * shutdown() is the call that ends for good.
     */
    public final void close() {
        disconnect();
    }

    /**
     * With no write thread, before the first connection or after cleanUp, the message is logged
     * and dropped, not kept for later.
     */
    public final void send(Object pMessage) {
        if (writeThread != null) {
            writeThread.send(pMessage);
        } else Log.e("mpclient", "MPServer: error send " + pMessage + ", mThreadWrite is null");
    }

    /**
     * Skips the disconnect when any worker was already told to stop, e.g. when the reader hits end
     * of stream after shutdown() or disconnect() flagged it, so listeners get no second
     * onDisconnected for the same teardown.
     */
    synchronized final void disconnectIfIdle() {
        if ((readThread == null || !readThread.stopRequested) &&
                (writeThread == null || !writeThread.stopped) &&
                (largeThread == null || !largeThread.stopped)) {
            disconnect();
        }
    }

    final public void connect() {
        if (connected) {
            // Already logged in: the listeners only hear the version and that the login is done.
            if (guid >= 0) {
                for (Object element : connectionListeners) {
                    ((ConnectionListener) element).onClientVersion(clientVersion);
                    ((ConnectionListener) element).onLoggedIn();
                }
            }
            return;
        }
        // Set here, not only in run(), so a second call before the thread runs starts no second one.
        if (!connecting && !stopped) {
            connecting = true;
            // run() leaves its loop only once stopped is true, which the guard above checks, so a
            // thread whose loop has ended is not started again.
            start();
        }
    }

    /**
     * Outer loop: try to connect until it works, wait while connected, pause, repeat; it ends only
     * through stopped.
     */
    public void run() {
        connecting = true;
        while (!stopped) {
            while (!stopped) {
                try {
                    final String log = "Server: connecting to " + host + ":" + port + ", stop: " + stopped;
                    // Blocks until the socket opens or fails; an IOException here or on the next
                    // lines lands in the retry branch below.
                    socket = new Socket(host, port);
                    output = new ObjectOutputStream(socket.getOutputStream());
                    // Buffer of 80 * 1024 = 81,920 bytes between the socket and the object
                    // decoder.
                    input = new MessageInputStream(new BufferedInputStream(socket.getInputStream(), 80 * 1024));
                    // The first object on every connection is the Long 1, flushed out before any
                    // worker thread exists.
                    output.writeObject(new Long(1));
                    output.flush();
                    // shutdown() may have run while the socket was opening; then no workers start
                    // and both loops end.
                    if (!stopped) {
                        onConnected();
                        break;
                    }
                } catch (IOException e) {
                    // Failures during shutdown are expected, so no trace is printed and the state
                    // is left alone.
                    if (!stopped) {
                        e.printStackTrace();
                        connected = false;
                        lastPingTime = 0;
                    }
                    // Closes the socket of this attempt when a later step failed; if opening
                    // itself failed, the field still holds the socket of the previous connection,
                    // and that one is closed.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Retry pace: one attempt every 2000 ms while the server cannot be reached.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Polls every 300 ms; disconnect() or resetState(), e.g. PingThread's disconnect after
            // 30 s without a ping, clears connected and ends this wait.
            while (!stopped && connected) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }
            // 5000 ms pause before reconnecting after a lost connection, skipped once stopped.
            if (!stopped) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                }
            }
        }
        if (!stopped) {
            shutdown();
        }
    }

    public abstract String getTestHost();

    public abstract String getProductionHost();

    /**
     * Gets the split fields of every string command except ping, vc, large and end, including
     * those already handled above; it runs on the thread that called dispatch, which for
     * ReadThread is the reader itself.
     */
    abstract public void handleCommand(String[] parts);

    /**
     * Gets every object that is not a String, byte[], AuthRespPkg, ProfilePkg, SetNameResult,
     * ChanJoinPkg or ChanUpdatePkg, which includes GameStartPkg and ListEntryAddPkg after their
     * own handling.
     */
    abstract public void handleOther(Object o);

    /**
     * Routes one incoming object. Strings are split at every colon, so "p:n:42:Ann" gives
     * {"p","n","42","Ann"}; fields that may hold a colon, such as chat text and the room list,
     * arrive escaped and are unescaped here. The prefix checks are separate ifs, so after a match
     * the rest are still tested before handleCommand. A number field that does not parse throws
     * NumberFormatException out of this method.
     */
    final void dispatch(Object pObj) {
        if (pObj instanceof String) {
            String res = (String) pObj;
            String[] parts = res.split(":");

            // Only records the arrival time that PingThread compares against; handleCommand never
            // sees pings.
            if (parts[0].equals("ping")) {
                lastPingTime = System.currentTimeMillis();
                return;
            }
            if (parts[0].equals("vc")) {
                //vc:clVersion
                clientVersion = Integer.valueOf(parts[1]);
                for (Object element : connectionListeners) {
                    ((ConnectionListener) element).onClientVersion(clientVersion);
                }
                return;
            }
            if (parts[0].equals("large")) {
                // Not created once stopped, so a late "large" command during shutdown leaves no
                // reader behind.
                if (!stopped)
                    largeThread = new LargeReadThread(this, parts[1]);
                return;
            }
            if (parts[0].equals("end")) {
                // disconnectIfIdle first tells listeners and resets guid, unless a teardown is
                // already under way; shutdown() then stops the reconnect loop.
                disconnectIfIdle();
                shutdown();
                return;
            }
            if (parts[0].equals("chal")) {
                //chal:req:guid:text
                //chal:reqcancel
                if (parts[1].equals("req")) {
                    // This local guid is the challenger's and hides the field, so the own guid is
                    // not changed.
                    long guid = Long.valueOf(parts[2]);
                    String text = parts[3];
                    for (Object element : challengeListeners) {
                        ((ChallengeListener) element).onChallenge(guid, text);
                    }
                }
                if (parts[1].equals("reqcancel")) {
                    for (Object element : challengeListeners) {
                        ((ChallengeListener) element).onChallengeClosed();
                    }
                }
            }
            if (parts[0].equals("room")) {
                /*room:list:datas
                 * room:joined:guid
                 * */
                if (parts[1].equals("list")) {
                    // The third field is unescaped, then split into alternating id and name
                    // fields: {"1","Lobby","2","Ranked"} gives rooms (1,"Lobby") and (2,"Ranked"),
                    // and an odd count throws at comps[i + 1]. One array is built and shared by
                    // all room listeners.
                    String[] comps = StringUtils.splitUnescaped(StringUtils.unescapeColons(
                            parts[2]));
                    ArrayList<RoomEntry> arrList
                            = new ArrayList<RoomEntry>();
                    for (int i = 0; i < comps.length; i = i + 2) {
                        arrList.add(new RoomEntry(Integer.valueOf(comps[i]), comps[i + 1]));
                    }
                    final RoomEntry[] data =
                            arrList.toArray(new RoomEntry[arrList.size()]);
                    for (Object listener : roomListeners) {
                        ((RoomListener)listener).onRoomList(data);
                    }
                }
                if (parts[1].equals("joined")) {
                    long pGuid = Long.valueOf(parts[2]);
                    for (Object element : roomListeners) {
                        ((RoomListener) element).onRoomJoined(pGuid);
                    }
                }
            }
            if (parts[0].equals("li")) {
                //li:update:2
                //li:rem:2:guid
                //li:reset:2
                if (parts[1].equals("update")) {
                    // The list id; only sources whose containsId matches it are touched, so one
                    // message reaches every source that shows that list.
                    long idx = Long.valueOf(parts[2]);
                    for (Object element : listListeners) {
                        EntryListSource s = (EntryListSource)element;
                        if (s.containsId(idx)) {
                            s.notifyListeners();
                        }
                    }
                }
                if (parts[1].equals("rem")) {
                    long idx = Long.valueOf(parts[2]);
                    // Guid of the entry to drop from each matching source; like the other locals
                    // here, it hides the own guid field.
                    long guid = Long.valueOf(parts[3]);
                    for (Object element : listListeners) {
                        EntryListSource s = (EntryListSource)element;
                        if (s.containsId(idx)) {
                            s.removeEntry(guid);
                        }
                    }
                }
                if (parts[1].equals("reset")) {
                    long idx = Long.valueOf(parts[2]);
                    for (Object element : listListeners) {
                        EntryListSource s = (EntryListSource)element;
                        if (s.containsId(idx)) {
                            s.clearEntries();
                        }
                    }
                }
            }
            if (parts[0].equals("p")) {
                //"p:guid:guid"
                //"p:ra:guid:rating"
                //"p:n:guid:name"
                //"p:st:guid:status"
                //"p:img:guid:bitmap"
                if (parts[1].equals("guid")) {
                    // The only place the own guid is set; connect() and getPlayerName() depend on
                    // it.
                    guid = Long.valueOf(parts[2]);
                    final String log = "Server: set local guid " + guid;
                }
                if (parts[1].equals("ra")) {
                    long pGuid = Long.valueOf(parts[2]);
                    int value = Integer.valueOf(parts[3]);
                    // setIntValue holds the rating, the same value that PlayerInfo list entries
                    // write.
                    playerData.setIntValue(pGuid, value);
                }
                if (parts[1].equals("n")) {
                    long pGuid = Long.valueOf(parts[2]);
                    String name = parts[3];
                    playerData.setName(pGuid, name);
                }
                if (parts[1].equals("st")) {
                    final long pGuid = Long.valueOf(parts[2]);
                    final Enums.PlayerStatus status =
                            Enums.PlayerStatus.byInt(Integer.valueOf(parts[3]));
                    // byInt gives null for a code it does not know, and such updates are ignored.
                    if (status != null) {
                        playerData.setStatus(pGuid, status);
                    }
                }
                if (parts[1].equals("img")) {
                    final long pGuid = Long.valueOf(parts[2]);
                    // Base64 text becomes bytes and then a Bitmap; BitmapFactory returns null when
                    // the bytes are no image, and that null is passed to the store as it is.
                    byte[] encBytes = Base64.decodeBase64(parts[3].getBytes());
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(encBytes));
                    final String log = "Server: bitmap received for " + pGuid;
                    playerData.setBitmap(pGuid, bitmap);
                }
                if (parts[1].equals("graph")) {
                    if (parts[2].equals("cmpl")) {
                        for (Object element : graphListeners) {
                            ((GraphListener) element).onGraphComplete();
                        }
                    }
                    if (parts[2].equals("val")) {
                        // Each "p:graph:val" adds one point of time and game count; "p:graph:cmpl"
                        // marks the end of the series.
                        long time = Long.valueOf(parts[3]);
                        long gameCount = Long.valueOf(parts[4]);
                        for (Object element : graphListeners) {
                            ((GraphListener) element).onGraphPoint(time, gameCount);
                        }
                    }
                }
            }
            if (parts[0].equals("t")) {
                if (parts[1].equals("joined")) {
                    int gguid = Integer.valueOf(parts[2]);
                    Iterator it = tournamentListeners.iterator();
                    while (it.hasNext()) {
                        it.next();
                    }
                    //t:cancel
                    //t:level:level
                    //t:win:wonlevel:level2
                    //t:stat:round:num:gameguid:wonguid
                }
                if (parts[1].equals("cancel")) {
                    Iterator it = tournamentListeners.iterator();
                    while (it.hasNext()) {
                        TournamentListener l = (TournamentListener) it.next();
                        l.onTournamentReset();
                    }
                }
                if (parts[1].equals("level")) {
                    int level = Integer.valueOf(parts[2]);
                    Iterator it = tournamentListeners.iterator();
                    while (it.hasNext()) {
                        TournamentListener l = (TournamentListener) it.next();
                        l.onTournamentReset();
                    }
                }
                if (parts[1].equals("win")) {
                    int wonlevel = Integer.valueOf(parts[2]);
                    int level2 = Integer.valueOf(parts[3]);
                    Iterator it = tournamentListeners.iterator();
                    while (it.hasNext()) {
                        TournamentListener l = (TournamentListener) it.next();
                        l.onTournamentWon();
                    }
                }
                if (parts[1].equals("stat")) {
                    int round = Integer.valueOf(parts[2]);
                    int num = Integer.valueOf(parts[3]);
                    int gamguid = Integer.valueOf(parts[4]);
                    String wonguid = parts[5];
                    Iterator it = tournamentListeners.iterator();
                    while (it.hasNext()) {
                        TournamentListener l = (TournamentListener) it.next();
                        l.onTournamentStats(round, num, wonguid);
                    }
                }
            }
            if (parts[0].equals("stats")) {
                //stats:plonline:7
                if (parts[1].equals("plonline")) {
                    int n = Integer.valueOf(parts[2]);
                    Iterator it = statsListeners.iterator();
                    while (it.hasNext()) {
                        StatsListener l = (StatsListener) it.next();
                        l.onPlayersOnline(n);
                    }
                }
                //stats:plplaying:2
                if (parts[1].equals("plplaying")) {
                    int n = Integer.valueOf(parts[2]);
                    Iterator it = statsListeners.iterator();
                    while (it.hasNext()) {
                        StatsListener l = (StatsListener) it.next();
                        l.onPlayersPlaying(n);
                    }
                }
                //stats:plchat:0
                if (parts[1].equals("plchat")) {
                    int n = Integer.valueOf(parts[2]);
                    Iterator it = statsListeners.iterator();
                    while (it.hasNext()) {
                        StatsListener l = (StatsListener) it.next();
                        l.onPlayersChatting(n);
                    }
                }
                //stats:grunning:1
                if (parts[1].equals("grunning")) {
                    int n = Integer.valueOf(parts[2]);
                    Iterator it = statsListeners.iterator();
                    while (it.hasNext()) {
                        StatsListener l = (StatsListener) it.next();
                        l.onGamesRunning(n);
                    }
                }
                //stats:gplayed:850936
                if (parts[1].equals("gplayed")) {
                    // Parsed as int, so a count above 2,147,483,647 throws NumberFormatException
                    // instead of reaching listeners.
                    int n = Integer.valueOf(parts[2]);
                    Iterator it = statsListeners.iterator();
                    while (it.hasNext()) {
                        StatsListener l = (StatsListener) it.next();
                        l.onGamesPlayed(n);
                    }
                }
            }
            //ch:msg:chan:guid:pname:text
            if (parts[0].equals("ch")) {
                if (parts[1].equals("msg")) {
                    long chan = Long.valueOf(parts[2]);
                    long guid = Long.valueOf(parts[3]);
                    String pName = parts[4];
                    // Only the text is unescaped, matching sendChat, which escapes only the text;
                    // the sender name is used as it was sent.
                    String text = StringUtils.unescapeColons(parts[5]);
                    ChatMessage m = new ChatMessage(chan, guid, pName, text);
                    chatManager.addMessage(m);
                }
            }
            if (parts[0].equals("recon")) {
                if (parts[1].equals("success")) {
                    Iterator it = reconnectListeners.iterator();
                    while (it.hasNext()) {
                        it.next();
                    }
                }
                if (parts[1].equals("failed")) {
                    Iterator it = reconnectListeners.iterator();
                    while (it.hasNext()) {
                        ReconnectListener l = (ReconnectListener) it.next();
                        l.onReconnectFailed();
                    }
                }
            }
            //spectate:fail
            if (parts[0].equals("spectate")) {
                if (parts[1].equals("fail")) {
                    Iterator it = spectateListeners.iterator();
                    while (it.hasNext()) {
                        SpectateListener l = (SpectateListener) it.next();
                        // Ends the load that spectateGame() began with onLoadStart.
                        l.onLoadEnd();
                    }
                }
            }
            handleCommand(parts);
        }
        if (pObj instanceof byte[]) {
            byte[] buf = (byte[]) pObj;
            try {
                // A byte[] holds one more serialized message; it is decoded with a fresh stream
                // and dispatched again, so it can carry any type handled here, even another
                // byte[]. Decode errors are printed and the message is dropped.
                ObjectInputStream ooi = new MessageInputStream(new ByteArrayInputStream(buf));
                Object obj = ooi.readObject();
                if (obj != null) {
                    dispatch(obj);
                }
                ooi.close();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (pObj instanceof AuthRespPkg) {
            // Every AuthRespPkg counts as a finished login; its content is not read here.
            Iterator it = connectionListeners.iterator();
            while (it.hasNext()) {
                ((ConnectionListener) it.next()).onLoggedIn();
            }
        } else {
            if (pObj instanceof GameStartPkg) {
                GameStartPkg p = (GameStartPkg) pObj;
                // Validators are asked newest first; the first whose canStart returns true takes
                // the start and the rest are skipped.
                for (Object element : gameStartListeners) {
                    if (((GameStartValidator) element).canStart(p)) {
                        break;
                    }
                }
            }
            if (pObj instanceof ListEntryAddPkg) {
                ListEntryAddPkg p = (ListEntryAddPkg) pObj;
                // Player entries update name and rating in playerData before the sources get the
                // entry, so the store already holds them when a source reacts.
                if (p.mListEntry instanceof PlayerInfo) {
                    PlayerInfo pi = (PlayerInfo) p.mListEntry;
                    playerData.setName(pi.mPlayerId, pi.mPlayerName);
                    playerData.setIntValue(pi.mPlayerId, pi.mRating);
                }
                //call list sources that hold the list id of p
                for (Object element : listListeners) {
                    EntryListSource s = (EntryListSource)element;
                    if (s.containsId(p.mListId)) {
                        long idx = p.mListId;
                        s.addEntry(p);
                    }
                }
            }
            if (pObj instanceof ProfilePkg) {
                Iterator it = profileListeners.iterator();
                while (it.hasNext()) {
                    ((ProfileListener) it.next()).onProfile((ProfilePkg) pObj);
                }
            } else if (pObj instanceof SetNameResult) {
                Iterator it = profileListeners.iterator();
                while (it.hasNext()) {
                    ((ProfileListener) it.next()).onSetNameResult((SetNameResult) pObj);
                }
            } else if (pObj instanceof ChanJoinPkg) {
                ChanJoinPkg e = (ChanJoinPkg) pObj;
                chatManager.joinChannel(this, e);
            } else if (pObj instanceof ChanUpdatePkg) {
                ChanUpdatePkg e = (ChanUpdatePkg) pObj;
                chatManager.updateChannel(e);
            } else handleOther(pObj);
        }
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isStopped() {
        return stopped;
    }

    /**
     * Order matters. The workers exist (each starts itself in its constructor) before connected is
     * set, which ReadThread waits for; lastPingTime is set to now so PingThread counts its 30 s
     * window from this moment; and the login send() needs writeThread, so it comes last.
     */
    private void onConnected() {
        readThread = new ReadThread(this);
        pingThread = new PingThread(this);
        writeThread = new WriteThread(this);

        lastPingTime = System.currentTimeMillis();
        connected = true;

        Iterator it = connectionListeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onConnected();
        }
        send(new AuthReqPkg(loginName, false, null, null));
    }

    /**
     * Called by the write thread when its loop ends: the reader stops and the threads are dropped,
     * so send() no longer queues until the next connection.
     */
    final void cleanUp() {
        if (readThread != null)
            readThread.stopRequested = true;
        readThread = null;
        pingThread = null;
        writeThread = null;
    }

    /**
     * Marks the connection as lost so run() begins its reconnect, without touching the workers,
     * guid or listeners.
     */
    final void resetState() {
        connected = false;
        lastPingTime = 0;
    }

    /**
     * Closes the current connection but keeps stopped false, so run() reconnects after 5 s and the
     * next login sets guid again; until then guid -1 makes connect() treat the client as logged
     * out. Listeners get onDisconnected on every call.
     */
    synchronized final public void disconnect() {
        if (writeThread != null) {
            writeThread.closeConnection();
        }
        if (readThread != null)
            readThread.stopRequested = true;
        if (largeThread != null)
            largeThread.close();
        connected = false;
        lastPingTime = 0;
        guid = -1;
        Iterator it = connectionListeners.iterator();
        while (it.hasNext()) {
            ((ConnectionListener) it.next()).onDisconnected();
        }
    }

    /**
     * Later "li:" commands and ListEntryAddPkg objects reach only the sources whose containsId
     * matches the list id.
     */
    final public void subscribeList(long pIdx) {
        //li:sub:idx
        send("li:sub:" + pIdx);
        final String log = "Server: subscribed to list " + pIdx;
    }

    final public void unsubscribeList(long pIdx) {
        //li:unsub:idx
        send("li:unsub:" + pIdx);
        final String log = "Server: unsubscribe from list " + pIdx;
    }

    final public void setStatus(Enums.PlayerStatus status) {
        // null becomes AWAY; the status goes out as its toInt code, e.g. "p:sstatus:2" for a
        // status whose code is 2.
        playerStatus = status != null ? status : Enums.PlayerStatus.AWAY;
        send("p:sstatus:" + playerStatus.toInt());
    }

    final public void setPlayerName(String pName) {
        // The name is sent without escaping, so a colon in it splits into an extra field;
        // SetNameResult objects go to the profile listeners' onSetNameResult.
        send("p:sname:" + pName);
    }

    final public void setDescription(String desc) {
        send("p:descr:" + desc);
    }

    final public void requestReconnect() {
        send("recon");
    }

    final public void requestGameImage(long pGuid) {
        send("p:gimg:" + pGuid);
    }

    final public void requestGameRating(long pGuid) {
        send("p:grat:" + pGuid);
    }

    final public void requestGameRank(long pGuid) {
        send("p:grank:" + pGuid);
    }

    final public void requestGameStatus(long pGuid) {
        send("p:gstatus:" + pGuid);
    }

    final public void requestProfile(long pGuid) {
        //ask for profile
        send("p:getprofpkg:" + pGuid);
    }

    public void requestServerStatus() {
        send("p:gservstat");
    }

    public void requestLatestGames(long pGuid) {
        send("p:latestgames:" + pGuid);
    }

    final public void joinDefaultRoom() {
        send("room:joindef");
    }

    final public void joinRoom(long pId) {
        send("room:join:" + pId);
    }

    final public void leaveAllRooms() {
        send("room:leaveall");
    }

    final public void requestRoomList() {
        send("room:getlist");
    }

    final public void challengePlayer(long pGuid) {
        send("chal:do:" + pGuid);
    }

    final public void acceptChallenge() {
        send("chal:accept");
    }

    final public void cancelChallenge() {
        send("chal:cancel");
    }

    final public void denyChallenge() {
        send("chal:deny");
    }

    final public void joinAutoMatch() {
        send("am:join");
    }

    final public void joinTournament() {
        send("t:join");
    }

    final public void leaveTournament() {
        send("t:leave");
    }

    //t:stat:round:num:gameguid:wonguid
    final public void requestTournamentStats() {
        send("t:stat");
    }

    final public void addBuddyByName(String pName) {
        send("bd:addstr:" + pName);
    }

    final public void addBuddy(long pGuid) {
        send("bd:add:" + pGuid);
    }

    final public void removeBuddy(long pGuid) {
        send("bd:rem:" + pGuid);
    }

    final public void addIgnoredByName(String pName) {
        send("bd:ignaddstr:" + pName);
    }

    final public void addIgnored(long pGuid) {
        send("bd:ignadd:" + pGuid);
    }

    final public void removeIgnored(long pGuid) {
        send("bd:ignrem:" + pGuid);
    }

    final public void addConnectionListener(ConnectionListener pListener) {
        // A listener added twice is kept once, so it is not called twice for one event.
        if (!connectionListeners.contains(pListener))
            connectionListeners.add(pListener);
    }

    final public void removeConnectionListener(ConnectionListener pListener) {
        // Removing a listener that is not in the list changes nothing.
        connectionListeners.remove(pListener);
    }

    final public void addListSource(EntryListSource pListener) {
        if (!listListeners.contains(pListener))
            listListeners.add(pListener);
    }

    final public void removeListSource(EntryListSource pListener) {
        listListeners.remove(pListener);
    }

    final public void addProfileListener(ProfileListener pListener) {
        if (!profileListeners.contains(pListener))
            profileListeners.add(pListener);
    }

    final public void removeProfileListener(ProfileListener pListener) {
        profileListeners.remove(pListener);
    }

    final public void addGraphListener(GraphListener pListener) {
        if (!graphListeners.contains(pListener))
            graphListeners.add(pListener);
    }

    final public void removeGraphListener(GraphListener pListener) {
        graphListeners.remove(pListener);
    }

    final public void addTournamentListener(TournamentListener pListener) {
        if (!tournamentListeners.contains(pListener))
            tournamentListeners.add(pListener);
    }

    final public void removeTournamentListener(TournamentListener pListener) {
        tournamentListeners.remove(pListener);
    }

    final public void addChallengeListener(ChallengeListener pListener) {
        if (!challengeListeners.contains(pListener))
            challengeListeners.add(pListener);
    }

    final public void removeChallengeListener(ChallengeListener pListener) {
        challengeListeners.remove(pListener);
    }

    final public void addStatsListener(StatsListener pListener) {
        if (!statsListeners.contains(pListener))
            statsListeners.add(pListener);
    }

    final public void removeStatsListener(StatsListener pListener) {
        statsListeners.remove(pListener);
    }

    final public void addSpectateListener(SpectateListener pListener) {
        if (!spectateListeners.contains(pListener))
            spectateListeners.add(pListener);
    }

    final public void removeSpectateListener(SpectateListener pListener) {
        spectateListeners.remove(pListener);
    }

    final public void addRoomListener(RoomListener pListener) {
        if (!roomListeners.contains(pListener))
            roomListeners.add(pListener);
    }

    final public void removeRoomListener(RoomListener pListener) {
        roomListeners.remove(pListener);
    }

    final public void addGameStartListener(GameStartValidator pListener) {
        // The screen opened last, where a start was asked for, is asked first; the first that takes
        // the start ends its dispatch.
        if (!gameStartListeners.contains(pListener))
            gameStartListeners.add(0, pListener);
    }

    final public void removeGameStartListener(GameStartValidator pListener) {
        gameStartListeners.remove(pListener);
    }

    final public void addReconnectListener(ReconnectListener pListener) {
        if (!reconnectListeners.contains(pListener))
            reconnectListeners.add(pListener);
    }

    final public void removeReconnectListener(ReconnectListener pListener) {
        reconnectListeners.remove(pListener);
    }

    /**
     * Colons in the text are escaped so it stays one field; dispatch unescapes the sixth field of
     * incoming "ch:msg" lines.
     */
    final public void sendChat(long pChan, String pText) {
        //ch:msg:chan:text
        send("ch:msg:" + pChan + ":" + StringUtils.escapeColons(pText));
    }

    final public ChatHandler getChatManager() {
        return chatManager;
    }

    final public void spectateGame(long pId) {
        // Listeners hear onLoadStart before the request leaves; "spectate:fail" ends it with
        // onLoadEnd.
        for (Object l : spectateListeners) {
            ((SpectateListener)l).onLoadStart();
        }
        send("spectate:" + pId);
    }
}
