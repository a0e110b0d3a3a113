/*
 * Stateless holder; the public constructor ignores its byte argument.
 */
package syvozo;

public final class PushCompanion {

   private PushCompanion() {
   }

   public PushCompanion(byte marker) {
      this();
   }

}
