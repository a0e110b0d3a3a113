/*
 * Shared callback for the 'queue' console command; unlike the other actions here, it returns
 * whatever toggleQueue returns instead of Unit.
 */
package console;

import client.GameClient;
import functions.Fn;
import util.ArityFunction;
import util.Checks;

final class ReadNextAction extends ArityFunction implements Fn {
    public static final ReadNextAction INSTANCE = new ReadNextAction();

    @Override
    public final Object invoke(Object p1) {
        GameClient $receiver = (GameClient)p1;
        Checks.notNull($receiver, "$receiver");
        return $receiver.toggleQueue();
    }

    ReadNextAction() {
        super(1);
    }
}
