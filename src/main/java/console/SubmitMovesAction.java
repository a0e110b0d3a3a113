/*
 * Callback carrying the pushes parsed from a 'move' console command, one or two as ConsoleHandler
 * builds it; applying it to a GameClient submits them through makeMove.
 */
package console;

import client.GameClient;
import functions.Fn;
import java.util.List;
import kotlin.Unit;
import util.ArityFunction;
import util.Checks;

final class SubmitMovesAction extends ArityFunction implements Fn {
   private List moves;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      $receiver.makeMove(this.moves);
      return Unit.INSTANCE;
   }

   SubmitMovesAction(List moves) {
      super(1);
      this.moves = moves;
   }
}
