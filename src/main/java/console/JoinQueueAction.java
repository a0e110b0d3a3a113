/*
 * Shared callback for the console's 'list' command; invoking it on a GameClient requests the
 * player list and returns Unit.
 */
package console;

import client.GameClient;
import functions.Fn;
import kotlin.Unit;
import util.ArityFunction;
import util.Checks;

final class JoinQueueAction extends ArityFunction implements Fn {
   public static final JoinQueueAction INSTANCE = new JoinQueueAction();

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      $receiver.requestPlayerList();
      return Unit.INSTANCE;
   }

   JoinQueueAction() {
      super(1);
   }
}
