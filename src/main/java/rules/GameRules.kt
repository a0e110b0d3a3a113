package rules

/**
 * NEWGAME carries two player names after the board, one for each player.
 */
object GameRules {
    /** A game is always played by two players. */
    fun playerCount(): Int = 2
}
