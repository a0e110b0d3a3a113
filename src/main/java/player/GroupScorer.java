package player;

import functions.Fn;
import syvozo.MoveSearch;
import java.util.List;
import util.ArityFunction;
import util.Checks;

/**
 * Scope function that applies the stored moves to the board it is handed and returns the balls
 * they clear.
 */
final class GroupScorer extends ArityFunction implements Fn {
   private List moves;

   @Override
   public final Object invoke(Object p1) {
      MoveSearch $receiver = (MoveSearch)p1;
      Checks.notNull($receiver, "$receiver");
      return $receiver.makeMove(this.moves, true);
   }

   GroupScorer(List moves) {
      super(1);
      this.moves = moves;
   }
}
