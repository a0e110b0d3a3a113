/*
 * Wraps a game result in a one-argument callback that, applied to a GameClient, reports the game
 * as ended with that result and no accompanying text.
 */
package commands;

import client.GameClient;
import functions.Fn;
import game.GameResult;
import kotlin.Unit;
import util.ArityFunction;
import util.Checks;

final class BoardUpdateAction extends ArityFunction implements Fn {
   private GameResult result;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      $receiver.onGameEnded(this.result, null);
      return Unit.INSTANCE;
   }

   BoardUpdateAction(GameResult result) {
      super(1);
      this.result = result;
   }
}
