/*
 * Computer player that scores each candidate move set the board offers and submits the best one to
 * its controller. A set's score is the size of the collection the board returns when GroupScorer
 * applies that set within the board's scope.
 */
package player;

import client.GameClient;
import syvozo.MoveSearch;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import util.Checks;

public final class RankingPlayer extends Player {

    @Override
    public final void play(MoveSearch board, int[] opponentScore) {
        Checks.notNull(board, "board");
        Checks.notNull(opponentScore, "opponentScore");
        // Picks the candidate set whose scope yields the largest collection; ties keep the earliest.
        List bestList;
        Iterator candidates = board.candidateSets(true).iterator();
        // With no candidates, nothing is submitted to the controller.
        if (!candidates.hasNext()) {
            bestList = null;
        } else {
            bestList = (List)candidates.next();
            // A single candidate is chosen without being scored.
            if (candidates.hasNext()) {
                int bestSize = ((Collection)board.withScope(new GroupScorer(bestList))).size();
                do {
                    List next = (List)candidates.next();
                    int size = ((Collection)board.withScope(new GroupScorer(next))).size();
                    // Scores 3, 5, 5 select the second set.
                    if (bestSize < size) {
                        bestList = next;
                        bestSize = size;
                    }
                } while (candidates.hasNext());
            }
        }

        if (bestList != null) {
            this.getController().makeMove(bestList);
        }

    }

    public RankingPlayer(String name, GameClient controller) {
        super(name, controller);
        Checks.notNull(name, "name");
        Checks.notNull(controller, "controller");
    }
}
