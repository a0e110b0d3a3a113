package common;

import console.ConsoleIO;
import network.LineListener;
import util.Checks;

/**
 * Shows every protocol line on the console, marked by the way it went.
 */
public final class ProtocolLineListener implements LineListener {
   private final ConsoleIO console;

   @Override
   public final void onSent(String line) {
      // ClientJobsTest waits for these exact prefixes, such as "[sent] HELLO~", so keep them
      // unchanged.
      this.console.print("[sent] " + line, true);
   }

   @Override
   public final void onReceived(String line) {
      this.console.print("[received] " + line, true);
   }

   public ProtocolLineListener(ConsoleIO console) {
      Checks.checkNotNullParameter(console, "console");
      this.console = console;
   }
}
