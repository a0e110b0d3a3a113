/*
 * A plain stand-in for the game server, so that the client can be run here. It is not a rebuilt
 * server: it speaks the client's line protocol but checks no game rule. Moves from the player on
 * turn go to both players; a game ends when a player leaves, or when a GAMEOVER line is typed on
 * its standard input (each line typed there goes to every connected client as it is).
 *
 * Start: java stubs/GameServer.java [port]   (default 4114; listens on 127.0.0.1 only)
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class GameServer {
    private static final Object LOCK = new Object();
    private static final List<Player> CONNECTED = new ArrayList<>();
    private static final Map<String, Player> LOGGED_IN = new LinkedHashMap<>();
    private static final List<Player> QUEUE = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private static final class Game {
        final Player[] players;
        int turn;

        Game(Player first, Player second) {
            this.players = new Player[]{first, second};
        }
    }

    private static final class Player implements Runnable {
        final Socket socket;
        final PrintWriter out;
        String name;
        Game game;

        Player(Socket socket) throws Exception {
            this.socket = socket;
            this.out = new PrintWriter(socket.getOutputStream(), true);
        }

        String label() {
            return name != null ? name : "port " + socket.getPort();
        }

        void send(String line) {
            System.out.println("[" + label() + "] <- " + line);
            out.println(line);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (LOCK) {
                        System.out.println("[" + label() + "] -> " + line);
                        handle(line.split("~", -1));
                    }
                }
            } catch (Exception e) {
                // the connection is gone either way
            }
            synchronized (LOCK) {
                leave();
            }
        }

        private void handle(String[] parts) {
            switch (parts[0]) {
                case "HELLO":
                    send("HELLO~Stand-in game server");
                    break;
                case "LOGIN":
                    if (parts.length < 2 || name != null) {
                        send("ERROR~LOGIN needs a name and may be sent once");
                    } else if (LOGGED_IN.containsKey(parts[1])) {
                        send("ALREADYLOGGEDIN");
                    } else {
                        name = parts[1];
                        LOGGED_IN.put(name, this);
                        send("LOGIN");
                    }
                    break;
                case "LIST":
                    send("LIST" + (LOGGED_IN.isEmpty() ? "" : "~" + String.join("~", LOGGED_IN.keySet())));
                    break;
                case "QUEUE":
                    if (name == null || game != null) {
                        send("ERROR~Cannot queue now");
                    } else if (!QUEUE.remove(this)) {
                        QUEUE.add(this);
                        if (QUEUE.size() >= 2) {
                            startGame(QUEUE.remove(0), QUEUE.remove(0));
                        }
                    }
                    break;
                case "MOVE":
                    if (game == null) {
                        send("ERROR~Not in a game");
                    } else if (game.players[game.turn] != this) {
                        send("ERROR~Not your turn");
                    } else {
                        String line = String.join("~", parts);
                        for (Player player : game.players) {
                            player.send(line);
                        }
                        game.turn = 1 - game.turn;
                    }
                    break;
                case "ERROR":
                    break;
                default:
                    send("ERROR~Unknown command");
            }
        }

        private void leave() {
            CONNECTED.remove(this);
            QUEUE.remove(this);
            if (name != null) {
                LOGGED_IN.remove(name);
            }
            if (game != null) {
                for (Player other : game.players) {
                    if (other != this) {
                        other.game = null;
                        other.send("GAMEOVER~DISCONNECT~" + other.name);
                    }
                }
            }
            System.out.println("[" + label() + "] left");
        }
    }

    private static void startGame(Player first, Player second) {
        Game game = new Game(first, second);
        first.game = game;
        second.game = game;
        String line = "NEWGAME~" + newBoard() + "~" + first.name + "~" + second.name;
        first.send(line);
        second.send(line);
    }

    /**
     * A random board, row by row: the colours 1..6 eight times each, the empty cell 0 at the
     * centre, no two neighbouring cells alike. The cell right of the centre takes the colour of the
     * cell above the centre, so that pushing the middle row left clears two balls: a first move
     * always exists.
     */
    static String newBoard() {
        int[] cells = new int[49];
        while (!fill(cells, new int[]{0, 8, 8, 8, 8, 8, 8}, 0, new int[]{20000})) {
            // that try ran into a dead end; start afresh
        }
        List<String> fields = new ArrayList<>();
        for (int cell : cells) {
            fields.add(Integer.toString(cell));
        }
        return String.join("~", fields);
    }

    private static boolean fill(int[] cells, int[] left, int index, int[] budget) {
        if (index == 49) {
            return true;
        }
        if (index == 24) {
            cells[index] = 0;
            return fill(cells, left, index + 1, budget);
        }
        List<Integer> colours = new ArrayList<>(List.of(1, 2, 3, 4, 5, 6));
        Collections.shuffle(colours, RANDOM);
        for (int colour : colours) {
            boolean fits = left[colour] > 0
                    && (index % 7 == 0 || cells[index - 1] != colour)
                    && (index < 7 || cells[index - 7] != colour)
                    && (index != 25 || cells[17] == colour);
            if (fits && --budget[0] > 0) {
                cells[index] = colour;
                left[colour]--;
                if (fill(cells, left, index + 1, budget)) {
                    return true;
                }
                left[colour]++;
            }
        }
        return false;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4114;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Stand-in game server on 127.0.0.1:" + port);

        Thread console = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (LOCK) {
                        for (Player player : CONNECTED) {
                            player.send(line);
                            if (line.startsWith("GAMEOVER")) {
                                player.game = null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // no more console input
            }
        });
        console.setDaemon(true);
        console.start();

        while (true) {
            Player player = new Player(server.accept());
            synchronized (LOCK) {
                CONNECTED.add(player);
            }
            new Thread(player).start();
        }
    }
}
