/*
 * Client side of the text handshake over a ProtocolSocket: sendHello announces this client,
 * receiveHello waits for the server's HELLO, and login sends a name and maps the reply to a
 * three-state answer.
 */
package commands;

import java.util.List;
import kotlin.collections.CollectionsKt;
import network.ProtocolSocket;
import util.Checks;

public final class Protocol {
    private final ProtocolSocket connection;

    public final void sendHello() {
        this.connection.send("HELLO", "Collecto reference client v1.0");
    }

    public final List receiveHello() {
        List message;
        // Null receives are skipped silently; a reply with fewer than two parts gets an error sent
        // back and another read.
        while (true) {
            List received = this.connection.receive();
            if (received == null) {
                continue;
            }
            message = received;
            if (received.size() >= 2) {
                break;
            }
            this.connection.sendError("Expected HELLO but insufficient arguments");
        }

        if (!Checks.areEqual(message.get(0), "HELLO")) {
            this.connection.sendError("First message should be HELLO");
        }

        // Drops the command word and the element after it, so [HELLO, desc, X] yields [X]; a wrong
        // first word is reported but still returned.
        return CollectionsKt.drop(message, 2);
    }

    public final Boolean login(String userName) {
        Checks.notNull(userName, "userName");
        this.connection.send("LOGIN", userName);
        List response = this.connection.receive();
        if (response == null) {
            return null;
        } else {
            String command = (String)response.get(0);
            // Any other reply, like no reply, gives null.
            switch(command) {
                case "LOGIN":
                    return Boolean.TRUE;
                case "ALREADYLOGGEDIN":
                    return Boolean.FALSE;
            }

            return null;
        }
    }

    public Protocol(ProtocolSocket connection) {
        super();
        Checks.notNull(connection, "connection");
        this.connection = connection;
    }

}
