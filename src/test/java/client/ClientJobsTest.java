/*
 * Runs the client's main in a child JVM and plays the server over a loopback socket, checking both
 * the protocol lines the client writes and the text it prints. Each test holds a Run: its
 * constructor starts the process and a daemon thread that copies all output into screen, type
 * feeds standard input, accept takes the client's connection, and send, read and expect exchange
 * lines on it. see searches screen only past its last match, so the texts a test waits for must be
 * listed in the order they are printed. Run.loggedIn performs the common opening up to the first
 * QUEUE line.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The client's jobs, each run as its main starts it, in a process of its own, against a server
 * socket that this test answers line by line.
 */
public class ClientJobsTest {
    /** A valid board: the single pushes 3 and 10 clear two balls each, 24 clears seven. */
    public static final String BOARD = "6~1~3~1~3~4~2~1~4~1~4~1~5~1~6~5~6~1~4~6~3~2~4~5~0~1~3~5~6~3~4~2~4~2~6~3~4~2~3~5~3~5~5~2~5~6~2~6~2";
    /** Counts and neighbours right, but no move at all. */
    public static final String NO_MOVE_BOARD = "1~6~2~1~4~3~1~6~3~5~4~2~5~6~4~2~6~3~1~3~5~6~5~4~0~5~4~1~3~4~1~6~2~6~2~5~2~5~4~1~3~4~3~1~2~3~6~2~5";

    @Test
    void connectAsksAgainUntilAServerAnswers() throws Exception {
        // Opens a free loopback port and closes it when the block ends, so its number is known but
        // nothing listens there.
        int closedPort;
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = unused.getLocalPort();
        }
        try (Run run = new Run()) {
            run.type("x", "80", String.valueOf(closedPort), "[::1", "127.0.0.1");
            run.see("That port is not valid.");
            run.see("That port can not be used.");
            run.see("That IP address could not be used.");
            run.see("No connection could be established. Please try again.");
            run.type(run.port(), "127.0.0.1");
            // The backlog of 1 holds the client's connection until accept runs here.
            run.accept();
            assertTrue(run.read().startsWith("HELLO~"));
        }
    }

    @Test
    void handshakeLoginProtocolLogAndQueue() throws Exception {
        try (Run run = new Run()) {
            run.type(run.port(), "127.0.0.1");
            run.accept();
            assertTrue(run.read().startsWith("HELLO~"));
            run.send("HELLO~test server");
            // Both directions are logged, each with a [sent] or [received] prefix.
            run.see("[sent] HELLO~");
            run.see("[received] HELLO~test server");
            // ~ separates protocol fields, so a name holding it is refused on the console and
            // nothing is sent.
            run.type("a~b");
            run.see("A username cannot contain '~'. Please try again.");
            run.type("bob");
            // The login line carries the typed name with REFERENCE_ put in front of it.
            run.expect("LOGIN~REFERENCE_bob");
            // ALREADYLOGGEDIN and an unexpected reply such as WELCOME each return the client to
            // the name prompt; after LOGIN it queues without being asked.
            run.send("ALREADYLOGGEDIN");
            run.see("That username was already taken. Please pick another.");
            run.type("bob");
            run.expect("LOGIN~REFERENCE_bob");
            run.send("WELCOME");
            run.see("Unexpected response from the server. Please try again.");
            run.type("bob");
            run.expect("LOGIN~REFERENCE_bob");
            run.send("LOGIN");
            run.expect("QUEUE");
        }
    }

    @Test
    void lobbyCommands() throws Exception {
        try (Run run = Run.loggedIn()) {
            // queue and list each send one protocol line; the names of the LIST reply are printed
            // joined by commas.
            run.type("queue");
            run.expect("QUEUE");
            run.type("list");
            run.expect("LIST");
            run.send("LIST~REFERENCE_ann~bob");
            run.see("Players on the server: REFERENCE_ann, bob");
            // The bare ai command only lists the modes; an unknown mode is refused and a known one
            // is confirmed in upper case.
            run.type("ai");
            run.see("Please select which AI mode you want to switch to: off, weak or strong");
            run.type("ai wild");
            run.see("AI mode not recognized.");
            run.type("ai strong");
            run.see("AI is now set to STRONG");
            run.type("dance");
            run.see("That command was not recognized.");

            // at the end of input the console stops and the client plays on
            run.console.close();
            // This reply comes after standard input was closed, so its output shows the client
            // still reading the socket.
            run.send("LIST~bob");
            run.see("Players on the server: bob");
            // Standard error is merged into screen by the constructor, so a stack trace caused by
            // the closed input would make this fail.
            assertFalse(run.screen.toString().contains("Exception"), run.screen.toString());
        }
    }

    @Test
    void aiPlaysTheBestPushInTurnAndQueuesAfterTheGame() throws Exception {
        try (Run run = Run.loggedIn()) {
            // Named first, the client moves at once; no ai command was typed, so it picks the push
            // itself, and 24 is the push that clears seven balls per BOARD's comment.
            run.send("NEWGAME~" + BOARD + "~REFERENCE_ann~bob");
            run.expect("MOVE~24");
            // Queuing cannot be changed while a game runs.
            run.type("queue");
            run.see("Queuing cannot be toggled at this time.");
            // After GAMEOVER the client prints the reason and winner and queues again without
            // being asked.
            run.send("GAMEOVER~VICTORY~bob");
            run.see("Game has ended. Reason for game end is VICTORY. Winner: bob!");
            run.expect("QUEUE");

            // named second: the opponent's push 3 is applied first, then the best push on that board
            run.send("NEWGAME~" + BOARD + "~bob~REFERENCE_ann");
            run.send("MOVE~3");
            run.expect("MOVE~2");
        }
    }

    @Test
    void manualPlay() throws Exception {
        try (Run run = Run.loggedIn()) {
            run.type("ai off");
            run.see("AI is now set to OFF");
            run.send("NEWGAME~" + BOARD + "~REFERENCE_ann~bob");
            run.see("Current board:");
            // The fourth row is BOARD's fields 21 to 27, 2 4 5 0 1 3 5, with the empty centre 0
            // printed as _.
            run.see("2 4 5 _ 1 3 5");
            run.see("Please enter a move using 'move' and the protocol notation: ");
            // A mode change during a game is held until the game ends.
            run.type("ai weak");
            run.see("AI cannot be toggled for the current game. Toggle will take effect after this game.");
            // A move holds one or two pushes, so three codes are refused outright; x does not
            // parse; 0 parses but is illegal on BOARD, and the move prompt is shown again.
            run.type("move 1 2 3");
            run.see("Please enter a valid number of moves (1 or 2).");
            run.type("move x");
            run.see("Move 'x' is not valid. Please try again.");
            run.type("move 0");
            run.see("That move was not legal. Please try a different one.");
            run.see("Please enter a move using 'move' and the protocol notation: ");
            // 3 is a legal push, so it goes out; the turn then passes to the opponent and the next
            // move command is refused.
            run.type("move 3");
            run.expect("MOVE~3");
            run.type("move 10");
            run.see("No move can be attempted at this time.");
        }
    }

    @Test
    void malformedServerLinesAreReportedBack() throws Exception {
        // The cases share one connection and run in order: MOVE~3 finds no game because every
        // NEWGAME before it was refused, 28 lies past the last push code 27, and NO_MOVE_BOARD has
        // correct counts but no legal first push.
        String[][] cases = {
            {"GAMEOVER", "ERROR~GAMEOVER did not provide sufficient arguments."},
            {"GAMEOVER~LOST", "ERROR~The game end type 'LOST' was not recognized."},
            {"GAMEOVER~VICTORY", "ERROR~GAMEOVER did not provide a winner."},
            {"NEWGAME~1~2~a~b", "ERROR~NEWGAME does not provide sufficient arguments"},
            {"NEWGAME~x" + BOARD.substring(1) + "~a~b", "ERROR~Not all board colors were recognized as integers"},
            {"NEWGAME~" + NO_MOVE_BOARD + "~a~b", "ERROR~Provided board was not valid."},
            {"MOVE", "ERROR~MOVE did not provide any actual moves."},
            {"MOVE~3~28", "ERROR~Move '28' could not be parsed."},
            {"MOVE~3", "ERROR~Not in a game to process a move."},
            {"LIST", "ERROR~LIST returned no players on the server. Isn't (at least) this client connected?"},
            {"DANCE", "ERROR~Unrecognized command."},
        };
        try (Run run = Run.loggedIn()) {
            for (String[] line : cases) {
                run.send(line[0]);
                run.expect(line[1]);
            }
            // Named second, the client waits for the opponent; push 0 is illegal on BOARD, as
            // manualPlay also shows, so the relayed move is refused.
            run.send("NEWGAME~" + BOARD + "~bob~REFERENCE_ann");
            run.send("MOVE~0");
            run.expect("ERROR~Move was illegal.");
        }
    }

    @Test
    void shutsDownWhenTheServerCloses() throws Exception {
        try (Run run = Run.loggedIn()) {
            // Closing the server end must make the client print its notice and exit by itself with
            // status 0 within ten seconds.
            run.peer.close();
            run.see("Connection to the server has been terminated. Shutting down.");
            assertTrue(run.process.waitFor(10, TimeUnit.SECONDS), "the client is still running");
            assertEquals(0, run.process.exitValue());
        }
    }

    /** One client process, its console, and the server side of its connection. */
    static final class Run implements AutoCloseable {
        /**
         * Port 0 lets the system choose a free port; a backlog of 1 is enough for the single
         * client.
         */
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final Process process;
        final PrintWriter console;
        /**
         * A StringBuffer, since the reader thread appends while see searches from the test thread.
         */
        final StringBuffer screen = new StringBuffer();
        int seen;
        Socket peer;
        BufferedReader fromClient;
        PrintWriter toClient;

        Run() throws IOException {
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            // Launches the client's main with this JVM's java binary and classpath; standard error
            // is merged into the output read below.
            process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "client.ClientStarterKt")
                    .redirectErrorStream(true).start();
            console = new PrintWriter(process.getOutputStream(), true);
            Thread reader = new Thread(() -> {
                try (Reader in = new InputStreamReader(process.getInputStream())) {
                    // Copies one char at a time, so text without a closing newline, like a prompt,
                    // still reaches screen.
                    for (int c; (c = in.read()) >= 0; ) {
                        screen.append((char) c);
                    }
                } catch (IOException e) {
                    // the process is gone
                }
            });
            // A daemon, so a reader blocked on output cannot keep the test JVM running.
            reader.setDaemon(true);
            reader.start();
        }

        /** Connected, logged in as REFERENCE_ann, and queued. */
        static Run loggedIn() throws Exception {
            Run run = new Run();
            // All three answers are typed before connecting; the client reads them as it asks for
            // port, address and name.
            run.type(run.port(), "127.0.0.1", "ann");
            run.accept();
            run.read();
            run.send("HELLO~test server");
            // After the server's HELLO, the client logs in with the name typed above.
            run.expect("LOGIN~REFERENCE_ann");
            run.send("LOGIN");
            run.expect("QUEUE");
            return run;
        }

        String port() {
            return String.valueOf(server.getLocalPort());
        }

        void accept() throws IOException {
            peer = server.accept();
            // A ten-second read timeout turns a line the client never sends into a failed test
            // rather than a hang.
            peer.setSoTimeout(10000);
            fromClient = new BufferedReader(new InputStreamReader(peer.getInputStream()));
            toClient = new PrintWriter(peer.getOutputStream(), true);
        }

        void type(String... lines) {
            for (String line : lines) {
                console.println(line);
            }
        }

        String read() throws IOException {
            return fromClient.readLine();
        }

        void expect(String line) throws IOException {
            assertEquals(line, read());
        }

        void send(String line) {
            toClient.println(line);
        }

        /** Waits until the console shows the text after what was seen before. */
        void see(String text) throws InterruptedException {
            // Polls every 20 ms for up to ten seconds; a match moves seen past it, so one printed
            // text satisfies only one see, and a failure message shows only the output not yet
            // seen.
            long end = System.currentTimeMillis() + 10000;
            int at;
            while ((at = screen.indexOf(text, seen)) < 0) {
                if (System.currentTimeMillis() > end) {
                    fail("The console did not show: " + text + "\n" + screen.substring(seen));
                }
                Thread.sleep(20);
            }
            seen = at + text.length();
        }

        @Override
        public void close() throws IOException {
            // Kills the client first so none outlives a failing test; peer stays null if accept
            // never ran.
            process.destroyForcibly();
            server.close();
            if (peer != null) {
                peer.close();
            }
        }
    }
}
