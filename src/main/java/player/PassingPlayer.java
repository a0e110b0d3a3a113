package player;

import client.GameClient;
import syvozo.MoveSearch;
import util.Checks;

/**
 * A <code>Player</code> which simply keeps passing the turn.
 */
public final class PassingPlayer extends Player {

    @Override
    public final void play(MoveSearch board, int[] opponentScore) {
        Checks.notNull(board, "board");
        Checks.notNull(opponentScore, "opponentScore");
        // Shows the board and asks the console user for the move.
        this.getController().showBoard(board);
    }

    /**
     * Creates a new <code>PassingPlayer</code> with a name.
     *
     * @param name  the name the <code>PassingPlayer</code> is associated with.
     * @requires {@code name != null}
     */
    public PassingPlayer(String name, GameClient controller) {
        super(name, controller);
        Checks.notNull(name, "name");
        Checks.notNull(controller, "controller");
    }
}
