/*
 * Immutable board position with value equality, used as the map key for cell colors. step moves
 * one cell in a direction and returns null when the new x or y would fall outside
 * MoveSearch.getRange. Callers can therefore drop off-board neighbours with a null check.
 */
package syvozo;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class Coordinate {
   private final int x;
   private final int y;

   public final Coordinate step(Direction direction) {
      Intrinsics.checkParameterIsNotNull(direction, "direction");
      // Only the axis that changes is checked, so the current position is assumed to be in range
      // already.
      IntRange range = MoveSearch.getRange();
      switch (direction) {
         case LEFT:
            if (range.contains(x - 1)) {
               return new Coordinate(x-1, y);
            }
            break;
         case RIGHT:
            if (range.contains(x + 1)) {
               return new Coordinate(x+1, y);
            }
            break;
         case UP:
            // UP decreases y and DOWN increases it; for example, from (2,0), UP returns null
            // whenever -1 is outside the range.
            if (range.contains(y - 1)) {
               return new Coordinate(x, y - 1);
            }
            break;
         case DOWN:
            if (range.contains(y + 1)) {
               return new Coordinate(x, y+1);
            }
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }
      return(null);
   }

   public final int getX() {
      return x;
   }

   public final int getY() {
      return y;
   }

   public Coordinate(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final String toString() {
      return "Coordinate(x=" + this.x + ", y=" + this.y + ")";
   }

   public final int hashCode() {
      // Equal x and y give equal hashes, as equals requires; for example, (1,2) hashes to 33,
      // while distinct positions can collide, such as (0,31) and (1,0), which both give 31.
      return this.x * 31 + this.y;
   }

   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Coordinate) {
            Coordinate coordinate = (Coordinate)other;
            if (this.x == coordinate.x && this.y == coordinate.y) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
