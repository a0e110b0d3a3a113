package syvozo;

/**
 * The four ways a line can be pushed, in protocol order: code / 7 gives 0 LEFT, 1 RIGHT, 2 UP, 3 DOWN.
 */
public enum Direction {
   LEFT,
   RIGHT,
   UP,
   DOWN;

   /**
    * The change in x of one step this way.
    */
   public final int stepX() {
      switch (this) {
         case LEFT:
            return -1;
         case RIGHT:
            return 1;
         default:
            return 0;
      }
   }

   /**
    * The change in y of one step this way.
    */
   public final int stepY() {
      // y grows downward, so UP steps by -1 and DOWN by +1.
      switch (this) {
         case UP:
            return -1;
         case DOWN:
            return 1;
         default:
            return 0;
      }
   }

   public final Direction opposite() {
      switch (this) {
         case LEFT:
            return RIGHT;
         case RIGHT:
            return LEFT;
         case UP:
            return DOWN;
         default:
            return UP;
      }
   }
}
