package player;

import client.GameClient;
import syvozo.MoveSearch;
import java.util.List;
import util.Checks;

/**
 * The representation of every player in a game, and the barebones
 * interface they can use to communicate with the program.
 */
public abstract class Player {

    /**
     * The scores of a <code>Player</code>, indexed by which color is
     * needed to obtain them.
     * For example, if a <code>Player</code> has two <code>0</code>
     * and three <code>2</code> balls, <code>scores</code> should contain
     * <code>[2, 0, 3, 0, 0, 0, 0]</code>.
     */
    private final int[] scores;

    /**
     * The name any given <code>Player</code> is known by.
     */
    private final String name;

    /**
     * The client this player reports its moves to; never null after construction.
     */
    private final GameClient controller;

    /**
     * Returns the live array, not a copy, so callers can change this player's scores through it.
     */
    public final int[] getScores() {
        return this.scores;
    }

    /**
     * Each element's int value is used as an index into scores, so it must lie in 0..6 or an
     * ArrayIndexOutOfBoundsException is thrown partway through, leaving earlier balls counted.
     */
    public final void addScores(List balls) {
        Checks.notNull(balls, "balls");
        for (Number ball : (List<Number>) balls) {
            int it = ball.intValue();
            this.scores[it]++;
        }
    }

    /**
     * Lets the <code>Player</code> make their next move. It is the
     * responsibility of the <code>Player</code> to send this information to
     * its <code>GameClient</code>.
     *
     * @param board  the current state of the board.
     * @param opponentScore  the current scores of the opposing player.
     * @requires {@code board != null}
     * @requires {@code opponentScore != null}
     */
    public abstract void play(MoveSearch board, int[] opponentScore);

    public final String getName() {
        return this.name;
    }

    protected final GameClient getController() {
        return this.controller;
    }

    /**
     * Creates a new <code>Player</code> with a name.
     *
     * @param name  the name the <code>Player</code> is associated with.
     * @requires {@code name != null}
     */
    public Player(String name, GameClient controller) {
        super();
        Checks.notNull(name, "name");
        Checks.notNull(controller, "controller");
        this.name = name;
        this.controller = controller;
        // Seven slots, one per ball color index 0..6, all starting at zero.
        this.scores = new int[7];
    }
}
