/*
 * Shared callback whose invocation on a GameClient calls shutdown; one INSTANCE serves every use
 * because it keeps no fields.
 */
package commands;

import client.GameClient;
import functions.Fn;
import kotlin.Unit;
import util.ArityFunction;
import util.Checks;

final class StatusAction extends ArityFunction implements Fn {
   public static final StatusAction INSTANCE = new StatusAction();

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      $receiver.shutdown();
      return Unit.INSTANCE;
   }

   StatusAction() {
      super(1);
   }
}
