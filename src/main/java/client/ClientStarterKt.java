/*
 * Program entry: the argument-taking main ignores its arguments and starts GameClient.
 */
package client;

import java.io.IOException;

public final class ClientStarterKt {
   public static final void main() throws IOException {
      GameClient.start();
   }

   public static void main(String[] args) throws IOException {
      main();
   }
}
