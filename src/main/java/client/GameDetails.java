/*
 * Holds one game's ordered players, the board and whose turn it is, for GameClient. The turn index
 * wraps by the GameRules player count, so getCurrentPlayer and getNextPlayer both read the list at
 * positions kept under that modulus, and advanceTurn moves the index one step. Equality and
 * hashing cover all three fields.
 */
package client;

import rules.GameRules;
import syvozo.MoveSearch;
import player.Player;
import util.Checks;

import java.util.List;

final class GameDetails {
   private final List players;
   private final MoveSearch board;
   private int turnIndex;

   /**
    * True only when the name of the player at turnIndex equals the given name exactly.
    */
   public final boolean isTurnOf(String userName) {
      Checks.checkNotNullParameter(userName, "userName");
      return Checks.areEqual(((Player)this.players.get(this.turnIndex)).getName(), userName);
   }

   public final void advanceTurn() {
      // Wraps using the player count from GameRules, not the size of the list, so the two
      // must match. Example: with 2 players, index 1 advances to 0.
      this.turnIndex = (this.turnIndex + 1) % GameRules.INSTANCE.playerCount();
   }

   public final Player getCurrentPlayer() {
      return (Player)this.players.get(this.turnIndex);
   }

   /**
    * Looks one place ahead without moving the turn: with 2 players and turnIndex 1 it returns the
    * player at index 0.
    */
   public final Player getNextPlayer() {
      return (Player)this.players.get((this.turnIndex + 1) % GameRules.INSTANCE.playerCount());
   }

   public final MoveSearch getBoard() {
      return this.board;
   }

   /**
    * Keeps the given list reference itself, so later changes the caller makes to that list are
    * seen here.
    */
   private GameDetails(List players, MoveSearch board, int turnIndex) {
      Checks.checkNotNullParameter(players, "players");
      Checks.checkNotNullParameter(board, "board");
      this.players = players;
      this.board = board;
      this.turnIndex = turnIndex;
   }

   // Always starts at turn 0; the two int arguments are ignored.
   public GameDetails(List players, MoveSearch board, int turnIndex, int defaultsMask) {
      this(players, board, 0);
   }

   @Override
   public final String toString() {
      return "GameDetails(players=" + this.players + ", board=" + this.board + ", turn=" + this.turnIndex + ")";
   }

   @Override
   public final int hashCode() {
      // Combines the three fields with the multiply-by-31 scheme; equals below compares the same
      // fields, keeping the two consistent.
      List playerList = this.players;
      int result = (playerList != null ? playerList.hashCode() : 0) * 31;
      MoveSearch currentBoard = this.board;
      return (result + (currentBoard != null ? currentBoard.hashCode() : 0)) * 31 + Integer.hashCode(this.turnIndex);
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof GameDetails) {
            GameDetails details = (GameDetails)other;
            if (Checks.areEqual(this.players, details.players) && Checks.areEqual(this.board, details.board) && this.turnIndex == details.turnIndex) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
