/*
 * Callback built by ConsoleHandler.setAiMode once the requested mode is parsed; applying it to a
 * GameClient sets that AI mode.
 */
package console;

import client.GameClient;
import functions.Fn;
import kotlin.Unit;
import player.AiMode;
import util.ArityFunction;
import util.Checks;

final class SetAiModeAction extends ArityFunction implements Fn {
   private AiMode mode;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      $receiver.setAiMode(this.mode);
      return Unit.INSTANCE;
   }

   SetAiModeAction(AiMode mode) {
      super(1);
      this.mode = mode;
   }
}
