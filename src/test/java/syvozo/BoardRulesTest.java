/*
 * Checks MoveSearch's board logic directly: which colour lists make a valid start, how one push
 * slides and clears, and when two-push moves are offered. Boards come either from the ~ separated
 * fields of ClientJobsTest or from a 49-character picture read in MoveSearch.getAllCells order.
 */
package syvozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import client.ClientJobsTest;
import common.InvalidColorsException;
import errors.IllegalMoveException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class BoardRulesTest {
    static List<Integer> cells(String board) {
        List<Integer> cells = new ArrayList<>();
        for (String cell : board.split("~")) {
            cells.add(Integer.parseInt(cell));
        }
        return cells;
    }

    /** A board from 49 characters, row by row, '_' for an empty cell. */
    static MoveSearch board(String rows) {
        Map<Coordinate, Integer> map = new LinkedHashMap<>();
        int i = 0;
        for (Coordinate cell : MoveSearch.getAllCells()) {
            char c = rows.charAt(i++);
            map.put(cell, c == '_' ? 0 : c - '0');
        }
        return new MoveSearch(map, (byte) 0);
    }

    @Test
    void boardCheck() {
        ColorSolver solver = MoveSearch.DEFAULT;
        assertTrue(solver.isValid(cells(ClientJobsTest.BOARD)));

        List<Integer> sevenSixes = cells(ClientJobsTest.BOARD);
        // BOARD holds each colour eight times; turning field 0 from 6 into 5 leaves nine fives and
        // seven sixes.
        sevenSixes.set(0, 5);
        assertFalse(solver.isValid(sevenSixes));

        List<Integer> equalNeighbours = cells(ClientJobsTest.BOARD);
        // Swapping fields 1 and 2 starts the top row 6 3 1 1, two equal neighbours with the counts
        // unchanged.
        Collections.swap(equalNeighbours, 1, 2);
        assertFalse(solver.isValid(equalNeighbours));

        // NO_MOVE_BOARD passes counts and neighbours but has no push, so it is refused, and
        // createSearch throws rather than return a search.
        assertFalse(solver.isValid(cells(ClientJobsTest.NO_MOVE_BOARD)));
        assertFalse(solver.isValid(cells(ClientJobsTest.BOARD).subList(0, 48)));
        assertThrows(InvalidColorsException.class, () -> solver.createSearch(cells(ClientJobsTest.NO_MOVE_BOARD)));
    }

    @Test
    void aPushSlidesItsLineAndClearsWhatMeets() {
        MoveSearch search = board("1_1_2__" + "_".repeat(42));
        // Push 0 LEFT packs the top row into 1 1 2 from the left; the two 1s meet and are cleared,
        // their colours are returned, and the 2 ends in the third cell.
        assertEquals(List.of(1, 1), search.makeMove(List.of(new Push(0, Direction.LEFT)), true));
        assertTrue(search.formatBoard().startsWith("_ _ 2 _ _ _ _ \n_ _ _"));
        // Row 1 holds no ball, so a push on it clears nothing and is rejected.
        assertThrows(IllegalMoveException.class, () -> search.makeMove(List.of(new Push(1, Direction.LEFT)), true));
    }

    @Test
    void twoPushMovesOnlyWhenNoSinglePushClears() {
        // Two 1s can meet in one push here, so only one-push candidates are offered and a two-push
        // move is not valid.
        MoveSearch singles = board("1_1_2__" + "_".repeat(42));
        assertTrue(singles.candidateSets(true).stream().allMatch(move -> move.size() == 1));
        assertFalse(singles.isValidMove(List.of(new Push(0, Direction.RIGHT), new Push(0, Direction.LEFT))));

        // With a 1 in opposite corners no single push brings them together, so
        // candidateSets(false) is empty; with true, two-push moves appear, such as Push 0 RIGHT
        // then Push 6 UP, which clears both 1s.
        MoveSearch corners = board("1" + "_".repeat(47) + "1");
        List<Push> move = List.of(new Push(0, Direction.RIGHT), new Push(6, Direction.UP));
        assertEquals(Set.of(), corners.candidateSets(false));
        Set<List<Push>> candidates = corners.candidateSets(true);
        assertTrue(candidates.contains(move));
        assertTrue(candidates.stream().allMatch(candidate -> candidate.size() == 2));
        assertTrue(corners.isValidMove(move));
        assertEquals(List.of(1, 1), corners.makeMove(move, true));
    }
}
