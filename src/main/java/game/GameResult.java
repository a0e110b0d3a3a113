package game;

/**
 * How a game ended, as GAMEOVER names it.
 */
public enum GameResult {
   /**
    * GAMEOVER must name one of these; any other word, such as LOST, is answered as unrecognized.
    */
   DRAW,
   VICTORY,
   DISCONNECT;
}
