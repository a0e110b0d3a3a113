/*
 * Holds no state; the public constructor ignores its byte argument.
 */
package syvozo;

public final class DirectionMap {

   private DirectionMap() {
   }

   public DirectionMap(byte marker) {
      this();
   }
}
