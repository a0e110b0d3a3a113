/*
 * Callback holding a board and a raw argument list; applied to a GameClient, it starts a game on
 * that board with the arguments after the first fifty.
 */
package commands;

import client.GameClient;
import functions.Fn;
import syvozo.MoveSearch;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import util.ArityFunction;
import util.Checks;

final class SendBoardMessageAction extends ArityFunction implements Fn {
   private MoveSearch board;
   private List args;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      // drop yields an empty list when args has fifty or fewer elements.
      $receiver.startGame(this.board, CollectionsKt.drop(this.args, 50));
      return Unit.INSTANCE;
   }

   SendBoardMessageAction(MoveSearch board, List args) {
      super(1);
      this.board = board;
      this.args = args;
   }
}
