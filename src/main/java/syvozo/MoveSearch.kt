package syvozo

import errors.IllegalMoveException
import errors.InvalidCoordinateException
import java.util.Deque
import java.util.LinkedList

/**
 * Search for all remaining valid moves on a board held as a stack of value
 * scopes. A single push is checked by trying it in a throwaway scope, then this
 * class enforces the actual game rules (ignoring multi moves when a single move
 * is available).
 */
class MoveSearch private constructor(map: MutableMap<Coordinate, Int>) {
    private val stack: Deque<MutableMap<Coordinate, Int>> = LinkedList()

    init {
        stack.push(map)
    }

    constructor(map: MutableMap<Coordinate, Int>, marker: Byte) : this(map)

    /** Return a set of every valid full move. */
    fun candidateSets(multi: Boolean = true): Set<List<Push>> {
        // Generate all possible Push objects.
        val pushes = range.map { x ->
            Direction.values().map { d -> Push(x, d) }
        }

        // Generate potential single moves and check if any are valid.
        val px = pushes.flatten()
        // Single moves take priority: if any is valid, two-push moves are never offered.
        val singles = px.map { p -> listOf(p) }.filter { p -> isValidMove(p) }
        if (singles.isNotEmpty()) return singles.toSet()

        // There are no valid single moves, return multi moves if requested.
        if (multi) {
            // Every ordered pair is tried, including a push repeated twice; with 7 indices and
            // each direction this grows quadratically.
            return px
                .flatMap { p1 -> px.map { p2 -> listOf(p1, p2) } }
                .filter { pl -> isValidMove(pl) }
                .toSet()
        }

        // No moves available
        return setOf()
    }

    fun hasMoves(): Boolean {
        return candidateSets(true).isNotEmpty()
    }

    /** Apply a move to the current scope and return the values it cleared. */
    fun makeMove(move: List<Push>, validate: Boolean = true): List<Int> {
        if (validate && !isValidMove(move)) throw IllegalMoveException(move)
        return move.map { push -> applyPush(push) }.flatten()
    }

    /** Check if this move is legal in this visual state. */
    fun isValidMove(move: List<Push>): Boolean {
        // Quick test that tries the move in a throwaway scope.
        if (!passesCheck(move)) return false

        // If this is a multi-move, it is valid iff there were no single
        // moves available.
        if (move.size > 1 && candidateSets(false).isNotEmpty()) return false

        return true
    }

    private fun passesCheck(list: List<Push>): Boolean {
        // The pushes are applied one after the other; together they must clear at least one ball.
        return withScope(PushCheck(list)) as Boolean
    }

    /** Run a block of code in a new scope that is automatically discarded. */
    fun <T> withScope(f: (MoveSearch) -> T): T {
        pushScope()
        // If f throws, popScope is skipped and the throwaway scope stays on the stack.
        val value = f(this)
        popScope()
        return value
    }

    private fun pushScope() {
        stack.push(mutableMapOf())
    }

    private fun popScope() {
        stack.pop()
    }

    /** Apply a push to the top scope: slide the values along the pushed line,
     * then clear every group of equal values touching it. Returns the cleared values.
     **/
    private fun applyPush(push: Push): List<Int> {
        // The scope that receives the changes.
        val top = stack.first

        // Generate a start coordinate.
        fun minmax(index: Int, step: Int) = when (step) {
            -1   -> range.first
            +1   -> range.last
            else -> index
        }
        val start = Coordinate(
            minmax(push.index, push.direction.stepX()),
            minmax(push.index, push.direction.stepY())
        )

        // Slide values toward the start, filling empty cells.
        val backwards = push.direction.opposite()
        var current: Coordinate?
        current = start
        // The outer loop walks from the start cell opposite to the push direction; when a cell is
        // empty it pulls in the next non-zero value beyond it, so values compact toward the start.
        outer@ while (current != null) {
            if (valueAt(current) == 0) {
                var position: Coordinate = current
                while (true) {
                    // Running off the board while looking for a value means every remaining cell
                    // on the line is empty, so the whole slide is finished.
                    position = position.step(backwards) ?: break@outer

                    if (valueAt(position) != 0) {
                        // Writes go only to the top scope; the lower scope keeps its value, which
                        // valueAt shadows with the zero written to position.
                        top[current] = valueAt(position)
                        top[position] = 0
                        break
                    }
                }
            }
            current = current.step(backwards)
        }

        // Clear every connected group of equal values along the line.
        val achieved = mutableListOf<Int>()
        current = start
        while (current != null) {
            // A lone cell with no equal neighbour yields an empty set, so only groups of two or
            // more are cleared.
            val points = equalNeighbours(current).toMutableSet()
            while (points.isNotEmpty()) {
                // Grows the group to a fixed point: each pass adds same-valued neighbours of every
                // member, and stops once addAll adds nothing new.
                if (!(points.addAll(points.flatMap { f -> equalNeighbours(f) }.toSet()))) break
            }

            for (x in points) {
                val value = valueAt(x)
                top[x] = 0
                achieved.add(value)
            }

            current = current.step(backwards)
        }

        return achieved
    }

    /**
     * Return all neighbours of 'from' that have the same value.
     * An empty cell has none.
     */
    private fun equalNeighbours(
        from: Coordinate,
    ): List<Coordinate> {
        val value = valueAt(from)
        if(value==0) return listOf()

        return Direction.values()
            .mapNotNull { d -> from.step(d) }
            .filter { x -> valueAt(x) == value }
    }

    /** Look up a coordinate's value in the innermost scope that holds it. */
    private fun valueAt(coordinate: Coordinate): Int {
        // The stack iterates from the newest scope, so the first scope holding the coordinate
        // wins; a coordinate in no scope throws.
        return stack.mapNotNull { x -> x[coordinate] }.firstOrNull()
            ?: throw InvalidCoordinateException(coordinate)
    }

    fun formatBoard(): String {
        val sb = StringBuilder()

        for (y in range) {
            val elements = range.map { x -> valueAt(Coordinate(x, y)) }
            // Seven placeholders match the seven columns of range.
            val format = String.format("%d ".repeat(7), *elements.toTypedArray())
            sb.append(format)
            sb.append('\n')
        }

        // Every digit 0 becomes an underscore, marking empty cells; values here lie in 1..6.
        return sb.toString().replace("0", "_")
    }

    companion object {
        @JvmField
        val DEFAULT = ColorSolver(0.toByte())

        @JvmStatic
        fun applyPush(search: MoveSearch, push: Push): List<Int> = search.applyPush(push)

        private val center = Coordinate(3, 3)

        @JvmStatic
        val colorRange = 1..6

        private val boardRange = 0..6

        @JvmStatic
        val range = 0 until 7

        @JvmStatic
        val allCells: List<Coordinate> =
                range.map { y -> range.map { x ->  Coordinate(x, y) } }
                    .flatten()
    }
}
