/*
 * Callback that announces players to a GameClient, passing every stored argument except the first.
 */
package commands;

import client.GameClient;
import functions.Fn;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import util.ArityFunction;
import util.Checks;

final class SendTrailingArgsAction extends ArityFunction implements Fn {
   private List args;

   @Override
   public final Object invoke(Object p1) {
      GameClient $receiver = (GameClient)p1;
      Checks.notNull($receiver, "$receiver");
      // For [cmd, a, b] the client receives [a, b]; an empty list stays empty.
      $receiver.announcePlayers(CollectionsKt.drop(this.args, 1));
      return Unit.INSTANCE;
   }

   SendTrailingArgsAction(List args) {
      super(1);
      this.args = args;
   }
}
