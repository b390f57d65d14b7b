/*
 * Stand-in game server. The real online pool server can't be had, so this small plain Java program
 * lets the client (mpclient.callbacks.MPServer, listeners.OnlineGameClient) run on this machine. It
 * speaks what the client speaks: Java serialization of the project's own package classes over one
 * socket on 127.0.0.1 (port 5755 unless given as the first argument). All its state is in memory:
 * players, names, statuses, ratings and descriptions, rooms, lists, chat channels, buddies and
 * ignore lists, challenges, running and played games, submitted replays and tournament sign-ups.
 * In a game it relays what the players send and plays their moves on the project's own Game, so
 * that a spectator or a player back from a lost connection gets the table as it stands. A submitted
 * replay's moves are played the same way, from its uploaded table, and it is watched at its end.
 * Start: see README, "Stand-ins".
 */
package com.zallevia.stubserver;

import com.zallevia.game.Ball;
import com.zallevia.game.Game;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Player;
import com.zallevia.game.Table;
import com.zallevia.game.Table.TableStatus;
import com.zallevia.game.TableListener;
import com.zallevia.general.StringUtils;
import com.zallevia.lib.PoolGameExtraPkg;
import com.zallevia.lib.TableStatusPkg;
import com.zallevia.lib.Vect;
import com.zallevia.mpclient.AuthReqPkg;
import com.zallevia.mpclient.AuthRespPkg;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.GameStartPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.ListEntryAddPkg;
import com.zallevia.mpclient.NewsItem;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.filter.ProfanityLists;
import com.zallevia.mpclient.list.ListEntry;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accepts connections on a loopback socket and serves each one on its own thread: the thread logs
 * the player in, then splits every string command at colons and hands it to handle while holding
 * the server's monitor. The table listener takes the same lock, so all maps and all Client and
 * Match fields change only under it. Clients are kept by login name for the server's whole life,
 * so a player who logs in again gets the same guid, rating, buddies and history. Lists are named
 * by long ids, and refresh sends a list again to every online subscriber after any change to it. A
 * game is built by startMatch or commitReplay, driven by game commands, and ended in endMatch,
 * which moves it from matches to ended.
 */
public final class StubServer extends Thread {
    /** Lowest client version code let in: the versionCode of this checkout's manifest. */
    static final int MIN_VERSION = 1;
    /**
     * Longest name setName accepts; a longer one gets TOO_LONG before any other check.
     */
    static final int MAX_NAME = 16;
    /**
     * Chat channel whose member count is reported as plchat in the server stats.
     */
    static final long LOBBY_CHAN = 1;
    /**
     * One day in milliseconds; graph counts games per start time rounded down to a multiple of it,
     * which is a day's start in UTC.
     */
    static final long DAY = 24L * 3600 * 1000;

    final ServerSocket serverSocket;
    final long startTime = System.currentTimeMillis();
    /**
     * Clients by login name; it is never emptied, so a returning login finds its old Client.
     */
    final Map<String, Client> byLogin = new HashMap<>();
    /**
     * The same clients by guid, in creation order, which is the order of broadcasts and refreshes
     * and of equal ratings in the ranking.
     */
    final Map<Long, Client> players = new LinkedHashMap<>();
    /**
     * Running games by id; a game leaves this map only in endMatch, and only once.
     */
    final Map<Long, Match> matches = new LinkedHashMap<>();
    /** Played games, kept so that their replay can be watched (at the table they ended with). */
    final Map<Long, Match> ended = new HashMap<>();
    /**
     * Summaries of ended games in the order they ended; lists -8 and -10, the stats and graph read
     * them.
     */
    final List<GameInfoPkg> played = new ArrayList<>();
    /**
     * Summaries of committed replays, shown in lists 102 to 104.
     */
    final List<GameInfoPkg> replays = new ArrayList<>();
    /**
     * Members per chat channel; lobby and private channels share this map, and private channel ids
     * come from nextId.
     */
    final Map<Long, Set<Client>> channels = new HashMap<>();
    /**
     * Open challenges, challenger to target; a challenger has at most one, and challenge refuses a
     * target that already has one.
     */
    final Map<Client, Client> challenges = new HashMap<>();
    /**
     * Players signed up for a tournament game; they leave it once paired, on t:leave or at logout.
     */
    final Set<Client> tournament = new HashSet<>();
    /** Ids of the played games that were tournament games. */
    final Set<Long> tournamentGames = new HashSet<>();
    /**
     * The one player waiting for an automatic opponent, or null.
     */
    Client autoMatch;
    /**
     * One counter for player guids, match ids and private channel ids, so they never collide; it
     * is only read and raised under the server lock.
     */
    long nextId = 1000;

    /** A player: a login name with a guid, and its connection while online. */
    final class Client {
        final PlayerInfo info;
        final long tsJoined = System.currentTimeMillis();
        /**
         * Time of the last login or logout; an offline player's profile shows it as last seen.
         */
        long tsLast = tsJoined;
        PlayerStatus status = PlayerStatus.OFFLINE;
        String descr = "";
        /**
         * Image data as sent with p:simg, sent back unchanged for p:gimg.
         */
        String img;
        int won, lost, tournamentWins;
        final Set<Long> buddies = new HashSet<>(), ignored = new HashSet<>();
        /**
         * Id of the current room, 0 while in none.
         */
        long room;
        /**
         * The running game this client plays, or null; endMatch clears it only if it still points
         * at that game.
         */
        Match match;
        /**
         * Not null exactly while online; send does nothing without it, and many checks use it as
         * the online flag.
         */
        ObjectOutputStream out;
        Socket socket;
        /**
         * Lists this connection subscribed to; login clears them because each new connection
         * subscribes afresh.
         */
        final Set<Long> lists = new HashSet<>();
        /**
         * Player whose latest games list -8 shows to this client.
         */
        long profileOf;
        /**
         * Billard type of the replay being uploaded, -1 while none is; re moves are only taken
         * while it is 0 or more.
         */
        int replayType = -1, replayGameType, replayShots;
        long replayFirst, replayLast;
        String replaySnapshot;
        /**
         * Uploaded moves as split commands, in order; commitReplay copies them into the replay's
         * match.
         */
        final ArrayDeque<String[]> replayMoves = new ArrayDeque<>();

        Client(long id) {
            // A new player's name comes from its guid, e.g. guid 1000 gives Player1000, with
            // rating 0.
            info = new PlayerInfo(id, "Player" + id, false, 0);
        }

        long id() {
            return info.mPlayerId;
        }

        void send(Object o) {
            // Writes and flushes one object; reset drops the stream's back-references, so a later
            // send of the same changed object (a PlayerInfo, say) is written anew rather than as a
            // reference to the first copy.
            if (out == null) return;
            try {
                out.writeObject(o);
                out.flush();
                out.reset();
            } catch (IOException e) {
                // Closing the socket ends the reading thread's loop, and its finally block logs
                // the client out.
                close();
            }
        }

        void close() {
            // Only the socket is closed here; out, status and the rest are cleared by logout on
            // the thread that read from it.
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A game between two players, with whoever watches it; its table follows the players' moves. */
    final class Match implements TableListener {
        /**
         * Taken from the server's counter when the Match is created, before either constructor
         * body runs.
         */
        final long id = nextId++;
        final Client p1, p2;
        /**
         * Summary sent in GameStartPkg and in list -3; a replay's match holds the replay's
         * summary.
         */
        GameInfoPkg info;
        final Game game;
        /** A submitted replay's moves still to play, each once the shot before has settled. */
        ArrayDeque<String[]> replay;
        /**
         * Players whose table has loaded (g:lf); the break starts once both have.
         */
        final Set<Client> loaded = new HashSet<>(), spectators = new HashSet<>();
        /**
         * Set by t:join after startMatch; endMatch then counts the game as a tournament game.
         */
        boolean tournament;
        /** Who asked for the table during a shot; they get it once it has settled. */
        final Set<Client> waiting = new HashSet<>();

        Match(Client p1, Client p2, BillardType bt) {
            // A two-player game of the given billard type; the extra info carries the balls as
            // they start.
            this(p1, p2, new Game(GameType.MP, bt, new Player(p1.info), new Player(p2.info)));
            info = new GameInfoPkg(id, System.currentTimeMillis(), p1.info, p2.info, GameType.MP);
            info.setGameExtra(new PoolGameExtraPkg(bt, game.getTable().balls, id));
        }

        Match(Client p1, Client p2, Game game) {
            this.p1 = p1;
            this.p2 = p2;
            this.game = game;
            // Registering as listener lets onStatusChanged hear the end of every shot on this
            // table.
            game.getTable().addListener(this);
        }

        /** Plays the replay's placements up to its next shot; with all played, the waiting watchers get the table. */
        void playReplay() {
            // Placements are applied at once; a shot stops the loop, and when it settles
            // onStatusChanged calls back here, so the moves play one shot at a time.
            while (!replay.isEmpty()) {
                String[] p = replay.poll();
                // re:pwm:<player>:<ts>:<x>:<y> or re:m:<player>:<ts>:<dirX>:<dirY>:<power>:<spinX>:<spinY>
                if (p[1].equals("pwm")) game.placeWhite(new Vect(Float.parseFloat(p[4]), Float.parseFloat(p[5])));
                else if (p.length == 9) {
                    // E.g. re:m:<player>:<ts>:0.5:-1:0.8:0:0 plays direction (0.5, -1) with power
                    // 0.8 and spin (0, 0); other entries of another length are skipped.
                    game.makeMove(new Vect(Float.parseFloat(p[4]), Float.parseFloat(p[5])), Float.parseFloat(p[6]),
                            new Vect(Float.parseFloat(p[7]), Float.parseFloat(p[8])));
                    return;
                }
            }
            // Reached only with the queue empty; replay stays non-null, so later status changes
            // keep returning through this method.
            for (Client c : waiting) c.send(status());
            waiting.clear();
        }

        Client other(Client c) {
            // In a replay's match both sides are the same client, so other returns that client.
            return c == p1 ? p2 : p1;
        }

        void relay(Client from, String cmd) {
            // The opponent gets the command only when a player sent it; the sender never gets its
            // own command back.
            if (from == p1 || from == p2) other(from).send(cmd);
            for (Client s : spectators) s.send(cmd);
        }

        TableStatusPkg status() {
            // Built fresh on each call, so it shows the table as it is at that moment.
            Player curr = game.getCurrPlayer();
            return new TableStatusPkg(id, curr.mPlayerId, game.getTable().balls, game.getTable().status, curr.mTeam);
        }

        void sendStatus() {
            TableStatusPkg status = status();
            p1.send(status);
            p2.send(status);
            for (Client s : spectators) s.send(status);
        }

        /** Hears the judged shot (on the game's world thread); Table passes the new status first. */
        @Override
        public void onStatusChanged(TableStatus now, TableStatus old) {
            // Acts only at the end of a shot: a change from MOTION to any other status.
            if (old != TableStatus.MOTION || now == TableStatus.MOTION) return;
            // This runs on the game's world thread, not a connection thread, so it takes the
            // server lock as handle does.
            synchronized (StubServer.this) {
                if (replay != null) {
                    playReplay();
                    return;
                }
                Player winner = game.getTable().getWinner();
                // the players' own tables are told that the game ended
                if (now == TableStatus.ENDED) sendStatus();
                // A null winner ends the game with no rating change; otherwise the winner's id
                // picks p1 or p2.
                if (now == TableStatus.ENDED) endMatch(this, winner == null ? null : winner.mPlayerId == p1.id() ? p1 : p2);
                else for (Client c : waiting) c.send(status());
                // After an end, the waiting clients are dropped; players and spectators already
                // got the ENDED status from sendStatus.
                waiting.clear();
            }
        }

        @Override
        public void onTableReset() {
        }

        @Override
        public void onBallChanged(Ball b) {
        }
    }

    public StubServer(int port) throws IOException {
        super("StubServer");
        // Bound to the loopback address only, with a backlog of 50; with port 0 the system picks a
        // free port, which getPort reports.
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The table of a running game, where a test may lay the balls before a shot. */
    public synchronized Table table(long gameId) {
        // Only running games are found; an ended or unknown id finds no match.
        return matches.get(gameId).game.getTable();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 5755);
        System.out.println("Stand-in game server on 127.0.0.1:" + server.getPort());
        // Runs the accept loop on the calling thread instead of starting this thread.
        server.run();
    }

    public void close() throws IOException {
        // Closing the server socket first ends run's accept loop; closing the clients' sockets
        // then makes their reading threads log them out.
        serverSocket.close();
        synchronized (this) {
            for (Client c : players.values()) c.close();
            for (Match m : matches.values()) m.game.stop();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                final Socket s = serverSocket.accept();
                // Each connection gets its own thread, named after the remote port.
                new Thread(() -> serve(s), "StubServer-" + s.getPort()).start();
            }
        } catch (IOException closed) {
        }
    }

    /** Reads one connection: Long(1), AuthReqPkg, then commands until the socket ends. */
    void serve(Socket s) {
        Client c = null;
        try {
            // The client pings every 3 s; a connection silent for longer than its own limit is dead.
            s.setSoTimeout(35000);
            // The output stream is made and flushed before the input stream, since
            // ObjectInputStream's constructor blocks until the peer's stream header arrives; if
            // both sides opened input first, both would wait forever.
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(s.getInputStream()));
            // The first object is read and not checked.
            in.readObject();
            // Any other object here throws ClassCastException, caught below, which ends the
            // connection before login.
            AuthReqPkg auth = (AuthReqPkg) in.readObject();
            c = login(auth.mLoginName, s, out);
            while (true) {
                Object o = in.readObject();
                synchronized (this) {
                    // A later login of the same player took the Client over: this connection stops
                    // reading, and its logout changes nothing.
                    if (c.socket != s) break;
                    try {
                        // Objects that are not strings are read and ignored.
                        if (o instanceof String) handle(c, ((String) o).split(":"));
                    } catch (RuntimeException badCommand) {
                        // a malformed command is dropped, the connection stays
                    }
                }
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // the connection is gone or spoke something else
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            // Only after a login; logout itself skips a connection that was replaced.
            if (c != null) logout(c, s);
        }
    }

    synchronized Client login(String login, Socket s, ObjectOutputStream out) {
        // Looks the player up by login name or creates it, then binds it to this socket.
        Client c = byLogin.get(login);
        if (c == null) {
            c = new Client(nextId++);
            byLogin.put(login, c);
            players.put(c.id(), c);
        }
        // A new login replaces a connection of the same player that has not noticed its end yet.
        c.close();
        c.socket = s;
        c.out = out;
        c.lists.clear();
        c.status = PlayerStatus.READY;
        c.tsLast = System.currentTimeMillis();
        // The client hears its guid, name, rating and the lowest version let in before
        // AuthRespPkg.
        c.send("p:guid:" + c.id());
        c.send("p:n:" + c.id() + ":" + c.info.mPlayerName);
        c.send("p:ra:" + c.id() + ":" + c.info.mRating);
        c.send("vc:" + MIN_VERSION);
        c.send(new AuthRespPkg());
        broadcast("p:st:" + c.id() + ":" + c.status.toInt());
        // A new player enters the ranking, so its subscribers get it again.
        refresh(101);
        return c;
    }

    synchronized void logout(Client c, Socket s) {
        // A newer login owns the Client, so the end of this older connection changes nothing.
        if (c.socket != s) return;
        c.out = null;
        c.socket = null;
        c.status = PlayerStatus.OFFLINE;
        c.tsLast = System.currentTimeMillis();
        broadcast("p:st:" + c.id() + ":" + c.status.toInt());
        // Leaves the room, every chat channel, all challenges, automatic pairing, the tournament
        // sign-up and spectated games; buddies and ignore lists are kept.
        leaveRoom(c);
        for (Set<Client> members : channels.values()) members.remove(c);
        endChallenges(c);
        if (autoMatch == c) autoMatch = null;
        tournament.remove(c);
        for (Match m : matches.values()) m.spectators.remove(c);
        Match m = c.match;
        // A running game stays open while the opponent is online, which hears of the lost
        // connection and may wait for recon; if both are gone, the game ends with no winner.
        if (m != null) {
            Client o = m.other(c);
            if (o.out != null) o.send("g:conlost:" + c.id());
            else endMatch(m, null);
        }
    }

    void broadcast(String cmd) {
        // Offline players are passed too; send skips them because their out is null.
        for (Client o : players.values()) o.send(cmd);
    }

    void handle(Client c, String[] p) {
        // Commands are matched on their first two fields, e.g. li:sub:101 gives li:sub and ping
        // gives ping; the rest of p are arguments.
        String cmd = p[0] + (p.length > 1 ? ":" + p[1] : "");
        switch (cmd) {
            case "ping":
                c.send("ping");
                break;
            case "exit":
                c.close();
                break;
            case "li:sub":
                c.lists.add(Long.valueOf(p[2]));
                // Subscribing sends the whole list at once; after that refresh sends it again on
                // each change.
                sendList(c, Long.valueOf(p[2]));
                break;
            case "li:unsub":
                c.lists.remove(Long.valueOf(p[2]));
                break;
            case "p:sstatus":
                // An unknown status code keeps the current status, which is still broadcast.
                PlayerStatus st = PlayerStatus.byInt(Integer.parseInt(p[2]));
                if (st != null) c.status = st;
                broadcast("p:st:" + c.id() + ":" + c.status.toInt());
                break;
            case "p:sname":
                c.send(setName(c, p.length > 2 ? p[2] : ""));
                break;
            case "p:descr":
                // The split cut a description with colons into fields, so these are joined back
                // with colons.
                c.descr = p.length > 2 ? String.join(":", java.util.Arrays.copyOfRange(p, 2, p.length)) : "";
                break;
            case "p:simg":
                c.img = p[2];
                c.info.mHasImg = true;
                break;
            case "p:gimg":
                Client who = players.get(Long.valueOf(p[2]));
                if (who != null && who.img != null) c.send("p:img:" + who.id() + ":" + who.img);
                break;
            case "p:grat":
                who = players.get(Long.valueOf(p[2]));
                if (who != null) c.send("p:ra:" + who.id() + ":" + who.info.mRating);
                break;
            case "p:gstatus":
                who = players.get(Long.valueOf(p[2]));
                if (who != null) c.send("p:st:" + who.id() + ":" + who.status.toInt());
                break;
            case "p:getprofpkg":
                who = players.get(Long.valueOf(p[2]));
                // Rank is the place in the rating order counted from 1, e.g. the highest rated
                // player is 1; last seen is now while online.
                if (who != null) c.send(new ProfilePkg(who.id(), who.info.mPlayerName, who.descr,
                        ranking().indexOf(who.info) + 1, who.won, who.lost, who.tsJoined,
                        who.out != null ? System.currentTimeMillis() : who.tsLast));
                break;
            case "p:gservstat":
                int playing = 0;
                // A running game counts twice here, once per player.
                for (Client o : players.values()) if (o.match != null) playing++;
                int online = 0;
                for (Client o : players.values()) if (o.out != null) online++;
                Set<Client> chat = channels.get(LOBBY_CHAN);
                c.send("stats:plonline:" + online);
                c.send("stats:plplaying:" + playing);
                c.send("stats:plchat:" + (chat == null ? 0 : chat.size()));
                c.send("stats:grunning:" + matches.size());
                c.send("stats:gplayed:" + played.size());
                break;
            case "p:latestgames":
                // Remembers whose games list -8 shows, then sends it.
                c.profileOf = Long.valueOf(p[2]);
                sendList(c, -8);
                break;
            case "p:ggrph":
                graph(c, Long.valueOf(p[2]), Long.valueOf(p[3]), Long.valueOf(p[4]));
                break;
            case "room:getlist":
                StringBuilder rooms = new StringBuilder();
                // id:description pairs joined with colons, e.g. <id>:<descr>:<id>:<descr>, escaped
                // as a whole so they travel as one field.
                for (BillardType bt : ROOMS) rooms.append(rooms.length() > 0 ? ":" : "")
                        .append(roomId(bt)).append(':').append(bt.getDescr());
                c.send("room:list:" + StringUtils.escapeColons(rooms.toString()));
                break;
            case "room:join":
            case "room:joindef":
                // A join with no id goes to the first room, as does one out of range (next line).
                long room = p.length > 2 ? Long.valueOf(p[2]) : 0;
                // an unknown room (e.g. one remembered from another server) is the default one
                if (room < roomId(ROOMS[0]) || room > roomId(ROOMS[ROOMS.length - 1])) room = roomId(ROOMS[0]);
                // Leaving first sends the old room's list again without this client.
                leaveRoom(c);
                c.room = room;
                c.send("room:joined:" + room);
                refresh(room);
                break;
            case "room:leaveall":
                leaveRoom(c);
                break;
            case "chal:do":
                challenge(c, players.get(Long.valueOf(p[2])));
                break;
            case "chal:accept":
                // Starts the game of the first challenge aimed at c; the loop ends right after
                // removing it, so the iterator is not used again.
                for (Map.Entry<Client, Client> e : challenges.entrySet()) {
                    if (e.getValue() == c) {
                        challenges.remove(e.getKey());
                        startMatch(e.getKey(), c);
                        break;
                    }
                }
                break;
            case "chal:deny":
            case "chal:cancel":
                // Ends every challenge of c, made or received.
                endChallenges(c);
                break;
            case "am:join":
                // Pairs c with the waiting player if that is someone else, online and free;
                // otherwise c becomes the waiting one, replacing any earlier one.
                if (autoMatch != null && autoMatch != c && autoMatch.out != null && autoMatch.match == null) {
                    startMatch(autoMatch, c);
                    autoMatch = null;
                } else autoMatch = c;
                break;
            case "t:join":
                tournament.add(c);
                // two players signed up and free play a tournament game
                for (Client o : tournament) {
                    if (o != c && o.out != null && o.match == null && c.match == null) {
                        // The loop ends right after these removals, so the set is not iterated
                        // again.
                        tournament.remove(o);
                        tournament.remove(c);
                        // startMatch returns the match so it can be marked as a tournament game.
                        startMatch(o, c).tournament = true;
                        break;
                    }
                }
                break;
            case "t:leave":
                tournament.remove(c);
                break;
            case "t:stat":
                // score bonus, lowest level, players signed up, billard types
                c.send("t:stat:" + 10 * c.tournamentWins + ":" + c.tournamentWins + ":" + tournament.size() + ":"
                        + BillardType.BALL8.toInt());
                break;
            case "bd:add":
            case "bd:rem":
            case "bd:ignadd":
            case "bd:ignrem":
            case "bd:addstr":
            case "bd:ignaddstr":
                // buddy reads the operation from p[1]: ign marks the ignore list, rem a removal
                // and str a lookup by name.
                buddy(c, p[1], p[2]);
                break;
            case "ch:jc":
                // The channel is created on its first join.
                channels.computeIfAbsent(Long.valueOf(p[2]), k -> new HashSet<>()).add(c);
                break;
            case "ch:lc":
                Set<Client> members = channels.get(Long.valueOf(p[2]));
                if (members != null) members.remove(c);
                break;
            case "ch:msg":
                members = channels.get(Long.valueOf(p[2]));
                // Only members can post, and only with a text field.
                if (members == null || !members.contains(c) || p.length < 4) break;
                for (Client m : members) {
                    // Every member, the sender included, gets the message unless it ignores the
                    // sender.
                    if (!m.ignored.contains(c.id()))
                        m.send("ch:msg:" + p[2] + ":" + c.id() + ":" + c.info.mPlayerName + ":" + p[3]);
                }
                break;
            case "ch:msgn":
                // p[3] is the requester's temporary id for the chat, returned with the real
                // channel id.
                privateChat(c, players.get(Long.valueOf(p[2])), Long.valueOf(p[3]));
                break;
            case "recon":
                // A reconnect succeeds only if the player's game still runs.
                c.send(c.match != null ? "recon:success" : "recon:failed");
                // the opponent waits for the table since it heard of the lost connection
                if (c.match != null) tableTo(c.match, c.match.p1, c.match.p2);
                break;
            case "re:new":
                // Starts a new upload and drops the moves of one not committed; the snapshot is
                // field 5 when sent.
                c.replayGameType = Integer.parseInt(p[2]);
                c.replayType = Integer.parseInt(p[3]);
                c.replayShots = 0;
                c.replayFirst = c.replayLast = 0;
                c.replaySnapshot = p.length > 5 ? p[5] : "";
                c.replayMoves.clear();
                break;
            case "re:commit":
                commitReplay(c);
                break;
            default:
                // g commands go to game, spectate:<id> to spectate.
                if (p[0].equals("g")) game(c, p);
                else if (p[0].equals("spectate")) spectate(c, matches.getOrDefault(Long.valueOf(p[1]), ended.get(Long.valueOf(p[1]))));
                else if (p[0].equals("re") && p.length > 3 && c.replayType >= 0) {
                    // re:<move>:<playerId>:<ts>:...; every move but a white placement is a shot
                    long ts = Long.parseLong(p[3]);
                    // replayFirst 0 means no move yet; e.g. moves at 5000, 6000 and 9000 give
                    // first 5000 and last 9000.
                    if (c.replayFirst == 0) c.replayFirst = ts;
                    c.replayLast = ts;
                    if (!p[1].equals("pwm")) c.replayShots++;
                    c.replayMoves.add(p);
                }
        }
    }

    /**
     * startMatch turns a room id back into its type as ROOMS[room - 1].
     */
    static final BillardType[] ROOMS = {BillardType.BALL8, BillardType.BALL9, BillardType.MAKE15};

    /** Rooms are one per billard type; their ids are also the ids of their player lists. */
    static long roomId(BillardType bt) {
        // A billard type's number plus 1, so room 0 stays free to mean none.
        return bt.toInt() + 1;
    }

    void leaveRoom(Client c) {
        long room = c.room;
        // Cleared before the refresh so that the old room's list no longer holds the client; a
        // client in no room causes no refresh.
        c.room = 0;
        if (room != 0) refresh(room);
    }

    SetNameResult setName(Client c, String name) {
        // Lengths are counted in chars, checked before anything else.
        if (name.length() > MAX_NAME) return SetNameResult.TOO_LONG;
        boolean taken = name.isEmpty();
        // Reserved names and other players' names are compared ignoring case, e.g. with a player
        // named Player1000, player1000 is refused.
        for (String reserved : ProfanityLists.reservedNames) taken |= reserved.equalsIgnoreCase(name);
        for (Client o : players.values()) taken |= o != c && o.info.mPlayerName.equalsIgnoreCase(name);
        if (taken) return SetNameResult.EXISITNG;
        c.info.mPlayerName = name;
        broadcast("p:n:" + c.id() + ":" + name);
        // Names appear in many lists, so every list anyone subscribes to is sent again.
        for (long id : new ArrayList<>(listIds())) refresh(id);
        return SetNameResult.SUCCESS;
    }

    void challenge(Client c, Client target) {
        // Refused when the target is unknown, c itself, offline or in a game, when c is in a game,
        // when the target ignores c, or when the target already has a challenge; c then hears
        // chal:reqcancel.
        if (target == null || target == c || target.out == null || target.match != null || c.match != null
                || target.ignored.contains(c.id()) || challenges.containsValue(target)) {
            c.send("chal:reqcancel");
            return;
        }
        // Any earlier challenge made or received by c ends before the new one.
        endChallenges(c);
        challenges.put(c, target);
        target.send("chal:req:" + c.id() + ":" + c.info.mPlayerName);
    }

    /** Ends every challenge that c made or got; the other side's dialog is closed. */
    void endChallenges(Client c) {
        Client target = challenges.remove(c);
        if (target != null) target.send("chal:reqcancel");
        // The keys are copied so entries can be removed while looping.
        for (Client from : new ArrayList<>(challenges.keySet())) {
            if (challenges.get(from) == c) {
                challenges.remove(from);
                from.send("chal:reqcancel");
            }
        }
    }

    Match startMatch(Client a, Client b) {
        // The billard type is that of the first player's room, BALL8 while in none.
        BillardType bt = a.room > 0 ? ROOMS[(int) a.room - 1] : BillardType.BALL8;
        Match m = new Match(a, b, bt);
        matches.put(m.id, m);
        a.match = b.match = m;
        // Pending challenges of both players end, so no challenge dialog stays open for them.
        endChallenges(a);
        endChallenges(b);
        // Each player gets its own package with its own id; the fourth argument is a's id for
        // both.
        for (Client c : new Client[]{a, b}) c.send(new GameStartPkg(m.id, m.id, c.id(), a.id(), m.info));
        // List -3 shows the running games.
        refresh(-3);
        return m;
    }

    /** Ends a game, won by winner (null: by no one); the players' wins, losses and ratings follow. */
    void endMatch(Match m, Client winner) {
        // A game already ended, or never among the running ones such as a replay, is left alone,
        // so a second end of one game changes nothing.
        if (matches.remove(m.id) == null) return;
        ended.put(m.id, m);
        m.game.stop();
        for (Client s : m.spectators) s.send("g:abort");
        // Each player's match is cleared only if it is still this game.
        if (m.p1.match == m) m.p1.match = null;
        if (m.p2.match == m) m.p2.match = null;
        int change1 = 0, change2 = 0;
        if (winner != null) {
            Client loser = m.other(winner);
            winner.won++;
            loser.lost++;
            // Elo with a factor of 32; a rating goes no lower than 0
            double expected = 1 / (1 + Math.pow(10, (loser.info.mRating - winner.info.mRating) / 400.0));
            int delta = (int) Math.round(32 * (1 - expected));
            int loss = Math.min(delta, loser.info.mRating);
            winner.info.mRating += delta;
            loser.info.mRating -= loss;
            // Each change is seen from its player's side: plus for the winner, minus for the
            // loser.
            change1 = winner == m.p1 ? delta : -loss;
            change2 = winner == m.p1 ? -loss : delta;
            broadcast("p:ra:" + winner.id() + ":" + winner.info.mRating);
            broadcast("p:ra:" + loser.id() + ":" + loser.info.mRating);
            // Ratings changed, so the ranking is sent again.
            refresh(101);
        }
        GameInfoPkg i = m.info;
        // The summary keeps both scores, the winner's id (-1 for none) and each player's rating
        // change.
        GameInfoPkg g = new GameInfoPkg(m.id, i.mTsStart, System.currentTimeMillis(), i.mPlayer1, i.mPlayer2,
                m.game.player1.mScore, m.game.player2.mScore, GameType.MP, winner == null ? -1 : winner.id(),
                change1, change2);
        // Only the billard type is kept; the balls are not.
        g.setGameExtra(new PoolGameExtraPkg(((PoolGameExtraPkg) i.getGameExtra()).mBillardType, null, m.id));
        played.add(g);
        if (m.tournament) {
            tournamentGames.add(m.id);
            if (winner != null) {
                winner.tournamentWins++;
                // The count of wins is sent in both fields.
                winner.send("t:win:" + winner.tournamentWins + ":" + winner.tournamentWins);
            }
            // List -10 shows the tournament games of each player.
            refresh(-10);
        }
        refresh(-3);
    }

    void game(Client c, String[] p) {
        Match m = c.match;
        // A non-player is looked up among the spectators of running games, then of ended ones; the
        // last match found is used.
        if (m == null) {
            for (Match s : matches.values()) if (s.spectators.contains(c)) m = s;
            for (Match s : ended.values()) if (s.spectators.contains(c)) m = s;
            if (m == null) return;
        }
        boolean player = c.match == m;
        switch (p[1]) {
            case "lf":
                if (!player) {
                    // A spectator's load gets the table once both players have loaded, or at once
                    // for an ended game or replay.
                    if (m.loaded.size() == 2 || ended.containsKey(m.id)) tableTo(m, c);
                    break;
                }
                // add returns false for a repeated lf, which is ignored; on the second player the
                // table goes to BREAK and all get the status.
                if (m.loaded.add(c) && m.loaded.size() == 2) {
                    m.game.getTable().setStatus(TableStatus.BREAK);
                    m.sendStatus();
                }
                break;
            case "leave":
                if (!player) {
                    m.spectators.remove(c);
                    break;
                }
                // leaving a running game gives it to the opponent
                m.other(c).send("g:abort");
                endMatch(m, m.other(c));
                break;
            case "m":
                // Only players, and only a whole move: direction, power and spin.
                if (!player || p.length != 7) break;
                // The relayed move carries the sender's id after g:m.
                m.relay(c, "g:m:" + c.id() + ":" + p[2] + ":" + p[3] + ":" + p[4] + ":" + p[5] + ":" + p[6]);
                m.game.makeMove(new Vect(Float.parseFloat(p[2]), Float.parseFloat(p[3])), Float.parseFloat(p[4]),
                        new Vect(Float.parseFloat(p[5]), Float.parseFloat(p[6])));
                break;
            case "pw":
                // Only players, with both coordinates of the white ball.
                if (!player || p.length != 4) break;
                m.relay(c, String.join(":", p));
                m.game.placeWhite(new Vect(Float.parseFloat(p[2]), Float.parseFloat(p[3])));
                break;
            case "aim":
                // Aiming is only relayed; the table here does not change.
                if (player && p.length == 4) m.relay(c, String.join(":", p));
                break;
            case "ry":
                // the shot has settled on the client's table: it gets the server's
                tableTo(m, c);
                break;
            case "te":
                // the turn of the player on turn ran out on its device: the opponent gets the table
                Table table = m.game.getTable();
                // Only the player on turn, and only while no shot runs and the game is not over.
                if (player && m.game.getCurrPlayer().mPlayerId == c.id() && table.status != TableStatus.MOTION
                        && table.status != TableStatus.ENDED) {
                    m.game.handleTurnTimeout();
                    // a third turn in a row that ran out removes the player from the game
                    if (m.game.getPlayerById(c.id()).mAmountTimeExceed >= 3) {
                        c.send("g:kick");
                        m.other(c).send("g:abort");
                        endMatch(m, m.other(c));
                    } else m.sendStatus();
                }
                break;
        }
    }

    /** Sends the table now, or once the shot under way has settled. */
    void tableTo(Match m, Client... to) {
        for (Client c : to) {
            // A client asking during a shot waits in m.waiting, and onStatusChanged sends to it
            // once the shot settles.
            if (m.game.getTable().status == TableStatus.MOTION) m.waiting.add(c);
            else c.send(m.status());
        }
    }

    void spectate(Client c, Match m) {
        if (m == null) {
            c.send("spectate:fail");
            return;
        }
        // The start package shows the table as it stands now, not as the game started.
        PoolGameExtraPkg extra = new PoolGameExtraPkg(((PoolGameExtraPkg) m.info.getGameExtra()).mBillardType,
                m.game.getTable().balls, m.id);
        extra.setTableStatus(m.game.getTable().status);
        // A clone, so the match's own summary keeps its game type and extra info.
        GameInfoPkg info = m.info.clone();
        info.mGameType = GameType.SPECTATE;
        info.setGameExtra(extra);
        m.spectators.add(c);
        // The fourth argument is the id of the player on turn.
        c.send(new GameStartPkg(m.id, m.id, c.id(), m.game.getCurrPlayer().mPlayerId, info));
    }

    void buddy(Client c, String op, String arg) {
        Client who = null;
        if (op.endsWith("str")) {
            // By name, ignoring case, the last match in player order wins; the other operations
            // give a guid.
            for (Client o : players.values()) if (o.info.mPlayerName.equalsIgnoreCase(arg)) who = o;
        } else who = players.get(Long.valueOf(arg));
        // An unknown player or oneself changes nothing.
        if (who == null || who == c) return;
        boolean ignore = op.startsWith("ign");
        Set<Long> set = ignore ? c.ignored : c.buddies;
        // A rem operation removes; any other adds, e.g. ignaddstr adds to the ignore list by name.
        if (op.endsWith("rem")) set.remove(who.id());
        else set.add(who.id());
        // Only a subscriber to list -1 (buddies) or -2 (ignored) gets it sent again.
        if (c.lists.contains(ignore ? -2L : -1L)) sendList(c, ignore ? -2 : -1);
    }

    void privateChat(Client c, Client partner, long tempId) {
        if (partner == null || partner == c) return;
        // Each request makes a new channel with a fresh id.
        long chan = nextId++;
        channels.computeIfAbsent(chan, k -> new HashSet<>()).add(c);
        // ChanUpdatePkg pairs the requester's temporary id with the real channel id.
        c.send(new ChanUpdatePkg(tempId, chan, partner.info.mPlayerName));
        // the partner is in the channel when told of it (its client's "ch:jc" only acknowledges)
        if (!partner.ignored.contains(c.id())) {
            // If the partner ignores c, c stays alone in the channel.
            channels.get(chan).add(partner);
            partner.send(new ChanJoinPkg(chan, c.id(), c.info.mPlayerName, true));
        }
    }

    void graph(Client c, long who, long from, long to) {
        Map<Long, Integer> perDay = new java.util.TreeMap<>();
        for (GameInfoPkg g : played) {
            if ((g.mPlayer1.mPlayerId == who || g.mPlayer2.mPlayerId == who) && g.mTsStart >= from && g.mTsStart <= to)
                perDay.merge(g.mTsStart - g.mTsStart % DAY, 1, Integer::sum);
        }
        // The TreeMap sends the days in time order, then the list is marked complete.
        for (Map.Entry<Long, Integer> e : perDay.entrySet()) c.send("p:graph:val:" + e.getKey() + ":" + e.getValue());
        c.send("p:graph:cmpl");
    }

    /** Keeps a submitted replay: its game starts from the uploaded table and plays the uploaded moves. */
    void commitReplay(Client c) {
        // With no upload in progress, a commit does nothing.
        if (c.replayType < 0) return;
        String[] snap = c.replaySnapshot.split("#");
        // The snapshot is <type>#<x>#<y> for each ball; fields short of a whole triple are
        // dropped, e.g. 7 fields give 2 balls.
        Ball[] balls = new Ball[snap.length / 3];
        for (int i = 0; i < balls.length; i++) {
            balls[i] = new Ball(new Vect(Float.parseFloat(snap[3 * i + 1]), Float.parseFloat(snap[3 * i + 2])),
                    Ball.BallType.valueOf(snap[3 * i]));
        }
        GameType type = GameType.byInt(c.replayGameType);
        // Both players are the uploader; the match never enters matches, so it never reaches
        // endMatch and is only in ended, to be watched.
        Match m = new Match(c, c, new Game(-1, type, BillardType.byInt(c.replayType), balls, new Player(c.info), new Player(c.info)));
        // The shot count is the first score and the uploader's rating the first change; -1 fills
        // the other places.
        GameInfoPkg g = new GameInfoPkg(m.id, c.replayFirst, c.replayLast, c.info, c.info, c.replayShots, -1,
                type, -1, c.info.mRating, -1);
        g.setGameExtra(new PoolGameExtraPkg(BillardType.byInt(c.replayType), null, 0));
        replays.add(g);
        m.info = g;
        // A copy of the upload buffer, which re:new clears for the next upload.
        m.replay = new ArrayDeque<>(c.replayMoves);
        ended.put(m.id, m);
        // The table starts in BREAK; playReplay plays the placements and the first shot at once,
        // and the rest follow one shot at a time.
        m.game.getTable().setStatus(TableStatus.BREAK);
        m.playReplay();
        // Replay list ids are 102 plus the billard type, as entries reads them.
        long list = 102 + c.replayType;
        // Ends the upload; re moves are ignored until the next re:new.
        c.replayType = -1;
        c.send("re:submitted");
        refresh(list);
    }

    /** The entries of a list as c sees it (lists of buddies, ignored players and latest games are its own). */
    List<ListEntry> entries(Client c, long id) {
        List<ListEntry> res = new ArrayList<>();
        // -1 buddies, -2 ignored, -3 running games, -10 one's own tournament games, -8 latest
        // games of profileOf, -9 news, 101 ranking, 102 to 104 replays per billard type; any other
        // id is read as a room.
        if (id == -1 || id == -2) {
            for (long g : id == -1 ? c.buddies : c.ignored) res.add(players.get(g).info);
        } else if (id == -3) {
            for (Match m : matches.values()) res.add(m.info);
        } else if (id == -10) {
            for (GameInfoPkg g : played) {
                if (tournamentGames.contains(g.getId()) && (g.mPlayer1.mPlayerId == c.id() || g.mPlayer2.mPlayerId == c.id()))
                    res.add(g);
            }
        } else if (id == -8) {
            // Newest first, at most 20.
            for (int i = played.size() - 1; i >= 0 && res.size() < 20; i--) {
                GameInfoPkg g = played.get(i);
                if (g.mPlayer1.mPlayerId == c.profileOf || g.mPlayer2.mPlayerId == c.profileOf) res.add(g);
            }
        } else if (id == -9) {
            res.add(new NewsItem(1, startTime, "Stand-in game server started", "http://www.pool.example"));
        } else if (id == 101) {
            res.addAll(ranking());
        } else if (id >= 102 && id <= 104) {
            for (GameInfoPkg g : replays) {
                if (((PoolGameExtraPkg) g.getGameExtra()).mBillardType.toInt() == id - 102) res.add(g);
            }
            // Sorted by mDuration, the smallest first.
            res.sort((a, b) -> Long.compare(((GameInfoPkg) a).mDuration, ((GameInfoPkg) b).mDuration));
        } else {
            for (Client o : players.values()) if (o.room == id) res.add(o.info);
        }
        return res;
    }

    List<PlayerInfo> ranking() {
        List<PlayerInfo> res = new ArrayList<>();
        for (Client o : players.values()) res.add(o.info);
        // Highest rating first; List.sort is stable, so equal ratings keep creation order.
        res.sort((a, b) -> b.mRating - a.mRating);
        return res;
    }

    void sendList(Client c, long id) {
        // A list is always sent whole, between li:reset and li:update.
        c.send("li:reset:" + id);
        for (ListEntry e : entries(c, id)) c.send(new ListEntryAddPkg(id, e));
        c.send("li:update:" + id);
    }

    /** Sends a changed list again to everyone who subscribed to it. */
    void refresh(long id) {
        // Offline clients are skipped even though their subscriptions stay until their next login.
        for (Client c : players.values()) if (c.out != null && c.lists.contains(id)) sendList(c, id);
    }

    Set<Long> listIds() {
        // The union of all clients' subscriptions, offline ones included; refresh skips those.
        Set<Long> ids = new HashSet<>();
        for (Client c : players.values()) ids.addAll(c.lists);
        return ids;
    }
}
