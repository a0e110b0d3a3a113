package player;

import functions.Fn;
import syvozo.MoveSearch;
import java.util.List;
import util.ArityFunction;
import util.Checks;

/**
 * Scope function that checks the stored moves against the board it is handed.
 */
final class GroupScorer extends ArityFunction implements Fn {
   private List moves;

   @Override
   public final Object invoke(Object p1) {
      MoveSearch $receiver = (MoveSearch)p1;
      Checks.notNull($receiver, "$receiver");
      // The trailing false and 2 are passed through to isValidMove unchanged.
      return MoveSearch.isValidMove($receiver, this.moves, false, 2);
   }

   GroupScorer(List moves) {
      super(1);
      this.moves = moves;
   }
}
