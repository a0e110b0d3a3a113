/*
 * Value object pairing an int index with a Direction. Equality and hashing cover both fields, so
 * pushes can be compared or used as keys. PushCheck applies lists of them.
 */
package syvozo;

import kotlin.jvm.internal.Intrinsics;

public final class Push {
   private final int index;
   private final Direction direction;
   /**
    * A single shared companion instance, created once when the class loads.
    */
   public static final PushCompanion Companion = new PushCompanion((byte)0);

   public final int getIndex() {
      return this.index;
   }

   public final Direction getDirection() {
      return this.direction;
   }

   public Push(int index, Direction direction) {
      // A null direction is rejected here, so every constructed Push carries a direction.
      Intrinsics.checkParameterIsNotNull(direction, "direction");
      this.index = index;
      this.direction = direction;
   }

   public final String toString() {
      return "Push(index=" + this.index + ", direction=" + this.direction + ")";
   }

   public final int hashCode() {
      // For example, index 2 gives 62 before the direction's hash is added.
      int result = this.index * 31;
      Direction direction = this.direction;
      return result + (direction != null ? direction.hashCode() : 0);
   }

   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Push) {
            Push push = (Push)other;
            if (this.index == push.index && Intrinsics.areEqual(this.direction, push.direction)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
