/*
 * One-argument callback storing a list; invoking it with a GameClient null-checks the client, then
 * hands the list to applyMove.
 */
package commands;

import client.GameClient;
import functions.Fn;
import java.util.List;
import kotlin.Unit;
import util.ArityFunction;
import util.Checks;

final class SendListAction extends ArityFunction implements Fn {
   private List list;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      $receiver.applyMove(this.list);
      return Unit.INSTANCE;
   }

   SendListAction(List list) {
      super(1);
      this.list = list;
   }
}
