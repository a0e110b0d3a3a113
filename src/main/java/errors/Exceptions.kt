/*
 * Two unchecked errors whose messages embed the rejected move list or coordinate through its
 * string form.
 */
package errors

import syvozo.Coordinate
import syvozo.Push

class IllegalMoveException(move: List<Push>) : RuntimeException("The move $move is not legal on this board.")

class InvalidCoordinateException(coordinate: Coordinate) : RuntimeException("$coordinate is not a cell of the board.")
