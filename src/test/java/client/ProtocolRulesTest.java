/*
 * Checks two client rules in this JVM, without a child process: move codes read by fromProtocol
 * come back unchanged when sendMoves writes them, and empty answers to the connection prompts give
 * the default address and port.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import commands.CommandHandler;
import console.ConnectionSetup;
import console.ConsoleIO;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import network.ProtocolSocket;
import org.junit.jupiter.api.Test;
import player.AiMode;
import syvozo.Direction;
import syvozo.Push;

class ProtocolRulesTest {
    @Test
    void moveCodesAreReadAndWrittenAlike() throws Exception {
        // 16 / 7 is 2, UP in Direction's order, and 16 % 7 is 2, the first value of the Push.
        assertEquals(new Push(2, Direction.UP), GameClient.fromProtocol(Push.Companion, "16"));
        // Codes 0 to 27 cover four directions of seven each; 28, -1 and a non-number all give
        // null.
        for (String bad : new String[]{"28", "-1", "x"}) {
            assertNull(GameClient.fromProtocol(Push.Companion, bad));
        }

        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket server = new ServerSocket(0, 1, loopback);
             Socket socket = new Socket(loopback, server.getLocalPort());
             Socket peer = server.accept()) {
            ProtocolSocket connection = new ProtocolSocket(socket, null);
            ConsoleIO console = new ConsoleIO(InputStream.nullInputStream(), OutputStream.nullOutputStream());
            CommandHandler handler = new CommandHandler(connection, new GameClient(console, connection, "me", List.of(), AiMode.OFF, false));
            BufferedReader sent = new BufferedReader(new InputStreamReader(peer.getInputStream()));
            // Round trip over a real loopback socket: each code, parsed and then sent, reaches the
            // peer as MOVE~code.
            for (int code = 0; code < 28; code++) {
                handler.sendMoves(List.of(GameClient.fromProtocol(Push.Companion, String.valueOf(code))));
                assertEquals("MOVE~" + code, sent.readLine());
            }
        }
    }

    @Test
    void blankConnectionPromptsTakeTheDefaults() throws Exception {
        // The two blank lines answer the port and address prompts, which fall back to port 4114 on
        // the local host.
        ConsoleIO console = new ConsoleIO(new ByteArrayInputStream("\n\n".getBytes()), OutputStream.nullOutputStream());
        assertEquals(new ConnectionDetails(InetAddress.getLocalHost(), 4114), new ConnectionSetup(console).promptConnection());
    }
}
