package player;

import client.GameClient;
import kotlin.NotImplementedError;
import syvozo.MoveSearch;
import util.Checks;

/**
 * The <code>NetworkPlayer</code> represents a <code>Player</code> that
 * plays some kind of network protocol.
 * However, <code>NetworkPlayer</code> does not actually play or do any
 * kind of networking, because normally, it will not due to the network protocol.
 * When connected to a Server using a network protocol, the <code>NetworkPlayer</code>
 * instance should be used as <code>Player</code> instance.
 */
public final class NetworkPlayer extends Player {

    @Override
    public final void play(MoveSearch board, int[] opponentScore) {
        Checks.notNull(board, "board");
        Checks.notNull(opponentScore, "opponentScore");
        // Moves for this player arrive over the network, so asking it to choose one always throws.
        throw new NotImplementedError("Network player can't determine move. ");
    }

    /**
     * Creates a new <code>NetworkPlayer</code> with a name.
     *
     * @param name  the name the <code>NetworkPlayer</code> is associated with.
     * @requires {@code name != null}
     */
    public NetworkPlayer(String name, GameClient controller) {
        // Construction still requires a controller even though play never uses it.
        super(name, controller);
        Checks.notNull(name, "name");
        Checks.notNull(controller, "controller");
    }
}
