/*
 * Callback that ends the game on a GameClient with the stored result, using the third stored
 * argument as the accompanying text.
 */
package commands;

import client.GameClient;
import functions.Fn;
import game.GameResult;
import java.util.List;
import kotlin.Unit;
import util.ArityFunction;
import util.Checks;

final class SendMessageAction extends ArityFunction implements Fn {
   private GameResult result;
   private List args;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      // args needs at least three elements, else get(2) throws.
      $receiver.onGameEnded(this.result, (String)this.args.get(2));
      return Unit.INSTANCE;
   }

   SendMessageAction(GameResult result, List args) {
      super(1);
      this.result = result;
      this.args = args;
   }
}
