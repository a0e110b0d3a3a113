package console;

import syvozo.Push;
import client.GameClient;
import functions.Fn;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import player.AiMode;
import util.Checks;

/**
 * Processes user input, calls functions on the controller class and
 * prints messages to the output stream.
 */
public final class ConsoleHandler {
    /**
     * The wrapper used to read user input and print messages.
     */
    private final ConsoleIO io;

    /**
     * A reference to the {@link GameClient},
     * to provide connection to the rest of the program.
     */
    private final GameClient controller;

    /**
     * Reads and runs commands until input ends. Only end of input stops the loop; every other line
     * is handled or reported, and the loop reads on.
     */
    public final void processInput() {
        inputLoop:
        while(true) {
            String input;
            // End of input stops the loop and returns.
            if ((input = io.readLine()) == null) {
                return;
            }

            // Splits on single spaces, so repeated spaces produce empty tokens and an empty line
            // yields one empty token that falls through to the unrecognized message.
            List tokens = StringsKt.split(input, new String[]{" "}, false, 0);

            int size;
            // Command words match exactly and are case-sensitive. Extra tokens after a command
            // that takes none are ignored.
            switch((String)tokens.get(0)) {
                case "ai":
                    this.runOnClient(new AiCommandAction(this, tokens));
                    continue;
                case "list":
                    this.runOnClient(JoinQueueAction.INSTANCE);
                    continue;
                case "move":
                    // Accepts one or two moves after the command word, so two or three tokens
                    // in total.
                    if (2 <= (size = tokens.size()) && 3 >= size) {
                        Iterable moveTokens = CollectionsKt.drop(tokens, 1);
                        // drop returns a list, so its size sets the capacity; 10 is only the
                        // fallback for inputs that are not collections.
                        Collection moves = new ArrayList(CollectionsKt.collectionSizeOrDefault(moveTokens, 10));
                        Iterator iterator = moveTokens.iterator();

                        while(iterator.hasNext()) {
                            String toProcess = (String)iterator.next();
                            // fromProtocol gives null for codes outside 0..27 and for non-numbers,
                            // as ProtocolRulesTest shows.
                            Push push = GameClient.fromProtocol(Push.Companion, toProcess);
                            if (push == null) {
                                this.send("Move '" + toProcess + "' is not valid. Please try again.", true);
                                // One unparseable move rejects the whole command; none of the
                                // moves are submitted.
                                continue inputLoop;
                            }

                            moves.add(push);
                        }

                        // One parsed token gives a one-push move, and two tokens give a two-push
                        // move, in the order typed.
                        this.runOnClient(new SubmitMovesAction((List)moves));
                        continue;
                    }

                    this.send("Please enter a valid number of moves (1 or 2).", true);
                    continue;
                case "queue":
                    runOnClient(ReadNextAction.INSTANCE);
                    continue;
            }

            // Reached for any first token not matched above, including the empty token of a blank
            // line.
            ConsoleIO.print(io, "That command was not recognized.", false, 2);
        }
    }

    /**
     * Closes the wrapper that serves both reading and printing, so later sends go through a closed
     * wrapper.
     */
    public final void close() {
        this.io.close();
    }

    /**
     * The action receives the controller as its only argument, and its result is discarded.
     */
    private final void runOnClient(Fn action) {
        // Every action runs while holding the controller's lock, so console commands never run
        // alongside other code that synchronizes on it.
        synchronized (this.controller) {
            action.invoke(this.controller);
        }
    }

    public final void send(String msg, boolean newline) {
        // Checked first so that a null message fails before anything is printed.
        Checks.notNull(msg, "msg");
        io.print(msg, newline);
    }

    /**
     * The newline and mask arguments are ignored; a newline is always printed.
     */
    public static void send$default(ConsoleHandler handler, String msg, boolean newline, int mask) {
        handler.send(msg, true);
    }

    /**
     * Creates a new {@link ConsoleHandler},
     * using {@link ConsoleIO} to print and read.
     *
     * @param wrapper the wrapper to print and read with.
     * @param controller the controller to apply changes to.
     */
    public ConsoleHandler(ConsoleIO wrapper, GameClient controller) {
        super();
        Checks.notNull(wrapper, "wrapper");
        Checks.notNull(controller, "controller");
        this.io = wrapper;
        this.controller = controller;
    }

    /**
     * Expects exactly two tokens, the command word and the mode name; anything else prints the
     * usage message.
     */
    public static final void setAiMode(ConsoleHandler handler, List list) {
        AiMode newMode;
        if (list.size() != 2) {
            send$default(handler, "Please select which AI mode you want to switch to: off, weak or strong", true,2);
            return;
        }

        // Mode names are matched in lower case only, so "Strong" falls to the not-recognized
        // message.
        switch((String)list.get(1)) {
            case "off":
                newMode = AiMode.OFF;
                break;
            case "weak":
                newMode = AiMode.WEAK;
                break;
            case "strong":
                newMode = AiMode.STRONG;
                break;
            default:
                send$default(handler, "AI mode not recognized.", true, 2);
                return;
        }

        // The mode is only applied after the name has been matched.
        handler.runOnClient(new SetAiModeAction(newMode));
    }
}
