package client;

/**
 * Where the client stands; IN_GAME and every state after it count as being in a game.
 */
public enum ClientState {
   IN_LOBBY,
   QUEUED,
   /**
    * Keep OWN_TURN after IN_GAME; reordering changes which states count as being in a game.
    */
   IN_GAME,
   OWN_TURN;
}
