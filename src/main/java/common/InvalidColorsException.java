/*
 * Unchecked error with a fixed message; the board test expects createSearch to throw it for a
 * board with no move.
 */
package common;

public final class InvalidColorsException extends RuntimeException {
   public InvalidColorsException() {
      super("The colors do not form a valid starting board.");
   }
}
