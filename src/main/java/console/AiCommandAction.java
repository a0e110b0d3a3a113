/*
 * Defers an 'ai' console command: it captures the handler and the split input tokens so the mode
 * is parsed only when ConsoleHandler runs this callback, which happens while holding the client's
 * lock.
 */
package console;

import client.GameClient;
import functions.Fn;
import java.util.List;
import kotlin.Unit;
import util.ArityFunction;
import util.Checks;

/**
 * Delegates to ConsoleHandler.setAiMode; the client argument is only null-checked.
 */
final class AiCommandAction extends ArityFunction implements Fn {
   private ConsoleHandler handler;
   private List args;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      ConsoleHandler.setAiMode(this.handler, this.args);
      return Unit.INSTANCE;
   }

   AiCommandAction(ConsoleHandler handler, List args) {
      super(1);
      this.handler = handler;
      this.args = args;
   }
}
