/*
 * Reads protocol commands from the socket in a loop, checks and parses each one, and hands the
 * result to the game client as an action run while holding the client's monitor. A malformed
 * command gets an error reply, and the loop then moves on to the next command. The loop ends when
 * receive returns null, after which a final status action runs. The public send methods write
 * QUEUE, MOVE and error messages on the same connection.
 */
package commands

import functions.Fn
import client.GameClient
import game.GameResult
import syvozo.Direction
import syvozo.MoveSearch
import syvozo.Push
import network.ProtocolSocket
import rules.GameRules

class CommandHandler(private val connection: ProtocolSocket, private val controller: GameClient) : Runnable {

    override fun run() {
        main@ while (true) {
            // A null from receive ends the loop; every other command is dispatched on its first
            // part.
            val command = connection.receive() ?: break
            when (command[0]) {
                "GAMEOVER" -> {
                    if (command.size < 2) {
                        sendError("GAMEOVER did not provide sufficient arguments.")
                        // Each continue@main skips the rest of the current command after the error
                        // reply, but the loop itself keeps reading.
                        continue@main
                    }
                    val gameEndType: GameResult = when (command[1]) {
                        "DRAW" -> GameResult.DRAW
                        "VICTORY" -> GameResult.VICTORY
                        "DISCONNECT" -> GameResult.DISCONNECT
                        else -> {
                            sendError("The game end type '${command[1]}' was not recognized.")
                            continue@main
                        }
                    }

                    // A draw is accepted with only the type, while VICTORY and DISCONNECT also
                    // need a third part before they are passed on.
                    if (gameEndType == GameResult.DRAW) {
                        execute(BoardUpdateAction(gameEndType))
                        continue@main
                    }

                    if (command.size < 3) {
                        sendError("GAMEOVER did not provide a winner.")
                        continue@main
                    }

                    // The whole command, including the winner part, goes to the action.
                    execute(SendMessageAction(gameEndType, command))
                }
                "NEWGAME" -> {
                    val boardSize = 49
                    // the command name plus the trailing arguments after the board
                    val minimumSize = 1 + GameRules.playerCount()
                    // With playerCount() = 2, at least 1 + 2 + 49 = 52 parts are needed: the name,
                    // 49 board values, then the trailing arguments.
                    if (command.size < minimumSize + boardSize) {
                        sendError("NEWGAME does not provide sufficient arguments")
                        continue@main
                    }
                    val colors: List<Int> = try {
                        // Parts 1 to 49 form the board, and toInt throws on any non-integer part,
                        // which rejects the whole command.
                        command.drop(1).take(boardSize).map { it.toInt() }
                    } catch (e: NumberFormatException) {
                        sendError("Not all board colors were recognized as integers")
                        continue@main
                    }
                    // The board is checked before a search is built from it.
                    if (!MoveSearch.DEFAULT.isValid(colors)) {
                        sendError("Provided board was not valid.")
                        continue@main
                    }
                    val search: MoveSearch = MoveSearch.DEFAULT.createSearch(colors)
                    execute(SendBoardMessageAction(search, command))
                }
                "MOVE" -> {
                    if (command.size < 2) {
                        sendError("MOVE did not provide any actual moves.")
                        continue@main
                    }
                    val pushes = ArrayList<Push>()
                    // Every part after the name must parse, and one failure rejects the whole
                    // command, so no partial list reaches the client.
                    for (part in command.drop(1)) {
                        val push = GameClient.fromProtocol(Push.Companion, part)
                        if (push == null) {
                            sendError("Move '$part' could not be parsed.")
                            continue@main
                        }
                        pushes.add(push)
                    }
                    execute(SendListAction(pushes))
                }
                "LIST" -> {
                    if (command.size == 1) {
                        sendError("LIST returned no players on the server. Isn't (at least) this client connected?")
                        continue@main
                    }
                    execute(SendTrailingArgsAction(command))
                }
                "ERROR" -> {
                    // ignore
                }
                else -> sendError("Unrecognized command.")
            }
        }

        // Runs once, after the connection stops yielding commands.
        execute(StatusAction.INSTANCE)
    }

    /**
     * Holding the controller's monitor keeps an action from interleaving with other code that
     * synchronizes on the same client; the action's result is returned.
     */
    private fun execute(action: Fn): Any {
        synchronized(controller) {
            return action(controller)
        }
    }

    fun queue() = sendParts("QUEUE")

    /**
     * Each push is encoded as 7 times its direction number plus its index, so UP (2) with index 3
     * gives 17; all pushes go in one MOVE message.
     */
    fun sendMoves(move: List<Push>) {
        sendParts(
            "MOVE", *move.map {
                val number = when(it.direction) {
                    Direction.LEFT -> 0
                    Direction.RIGHT -> 1
                    Direction.UP -> 2
                    Direction.DOWN -> 3
                }
                ((7 * number) + it.index).toString()
            }.toTypedArray())
    }

    fun sendError(message: String) = connection.sendError(message)

    fun sendParts(vararg parts: String) = connection.send(*parts)

}
