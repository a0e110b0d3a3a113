package console;

import client.ConnectionDetails;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import kotlin.text.StringsKt;
import common.Delimiters;
import util.Checks;

/**
 * Prompts the console to for connection information such as port number, host
 * name and username.
 */
public final class ConnectionSetup {

    /**
     * Input / Output wrapper to prompt and read the data through.
     */
    private final ConsoleIO io;

    /**
     * Prompts the user for a port number and an address to connect to.
     * The port is guaranteed to be in {1025..65535}.
     * The default 4114 can be entered through leaving the input blank;
     * a blank address means localhost.
     *
     * @return the port number in {1025..65535} together with the address.
     */
    public final ConnectionDetails promptConnection() throws UnknownHostException {
        Integer port = null;

        while(port == null) {
            io.print("Please provide a port number (leave blank for 4114): ", false);
            String provided = io.readLine();
            // A null read fails this check rather than being treated as blank.
            Checks.notNull(provided);
            // Only an exactly empty line selects 4114; whitespace alone is trimmed to empty and
            // rejected as not valid.
            if (provided.isEmpty()) {
                port = 4114;
            } else {
                try {
                    // Surrounding spaces are trimmed before parsing, so " 5000 " is accepted.
                    int given = Integer.parseInt(StringsKt.trim((CharSequence)provided).toString());
                    // Ports below 1025 or above 65535 are refused and the prompt repeats.
                    if (1025 > given || 65535 < given) {
                        ConsoleIO.print(io, "That port can not be used.", false, 2);
                        continue;
                    }

                    port = given;
                } catch (NumberFormatException e) {
                    ConsoleIO.print(io, "That port is not valid.", false, 2);
                }
            }
        }
        InetAddress address = null;
        while(address == null) {
            io.print("Please provide an IP address or hostname (leave blank for localhost): ", false);
            String provided = io.readLine();
            Checks.notNull(provided);
            // Unlike the port prompt, the address is not trimmed, so leading or trailing spaces
            // reach the lookup.
            if (provided.isEmpty()) {
                address = InetAddress.getLocalHost();
                continue;
            }

            try {
                // Unresolvable names throw UnknownHostException, an IOException, so the prompt
                // repeats.
                address = InetAddress.getByName(provided);
            } catch (IOException e) {
                ConsoleIO.print(io, "That IP address could not be used.", false, 2);
            }
        }
        return new ConnectionDetails(address, port);
    }

    /**
     * Prompts the user for a valid username and returns it correctly formatted.
     * Exits the program when no more input can be read.
     *
     * @return the {@link String} received from the user,
     * prefixed with REFERENCE_.
     */
    public final String promptUsername(boolean modifyUsername) {
        while (true) {
            io.print("Please give a username: ", false);
            String given = io.readLine();
            if (given == null) {
                // The throw after exit only satisfies the compiler, since exit never returns
                // normally.
                System.exit(1);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            }

            // Names containing the forbidden sequence are rejected; an empty name is accepted and
            // becomes just the prefix.
            if (!StringsKt.contains(given, Delimiters.INSTANCE.get(), false)) {
                return "REFERENCE_" + given;
            }

            ConsoleIO.print(io, "A username cannot contain '" + Delimiters.INSTANCE.get() + "'. Please try again.", false, 2);
        }
    }

    public final void showMessage(String msg) {
        Checks.notNull(msg, "msg");
        ConsoleIO.print(io, msg, false, 2);
    }

    /**
     * Creates a new {@link ConnectionSetup} class,
     * using a {@link ConsoleIO} to print messages and ask for information.
     * @param wrapper the wrapper to print and read with.
     */
    public ConnectionSetup(ConsoleIO wrapper) {
        super();
        Checks.notNull(wrapper, "wrapper");
        this.io = wrapper;
    }
}
