/*
 * Checks a starting layout of color values and turns a valid one into a MoveSearch. isValid
 * applies three checks in order: the counts of each value, the absence of equal orthogonal
 * neighbours, and whether the resulting MoveSearch reports moves. assignColors pairs the list with
 * MoveSearch.getAllCells in iteration order, so a value's list position decides which cell
 * receives it. createSearch validates first and throws InvalidColorsException when validation
 * fails.
 */
package syvozo;

import common.InvalidColorsException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class ColorSolver {

    /**
     * The color map is built once inside isValid and again here, so the MoveSearch receives its
     * own map; any failure, including InvalidColorsException, is rethrown unchecked.
     */
    public final MoveSearch createSearch(List initialColors) {
        try {
            Intrinsics.checkParameterIsNotNull(initialColors, "initialColors");
            if (this.isValid(initialColors)) {
                return new MoveSearch(this.assignColors(initialColors), (byte) 0);
            }
            throw new InvalidColorsException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean isValid(List initialColors) {
        Intrinsics.checkParameterIsNotNull(initialColors, "initialColors");
        boolean countsValid;
        // A list of any other length fails at once, without grouping.
        if (initialColors.size() == 49) {
            Map<Integer, List> groups = new LinkedHashMap();
            Iterator elements = initialColors.iterator();

            while (elements.hasNext()) {
                Object element = elements.next();
                // Each element must be a Number; its int value is the grouping key, while the
                // original element is what gets stored in the group.
                Integer key = Integer.valueOf(((Number) element).intValue());
                Object group;
                Object existing;
                if ((existing = groups.get(key)) == null) {
                    List created = new ArrayList();
                    groups.put(key, created);
                    group = created;
                } else {
                    group = existing;
                }

                ((List) group).add(element);
            }

            // every color has to occur exactly 8 times, the empty cell (0) exactly once
            countsValid = true;
            // Because every passing group has 8 entries except a single-entry 0 group, and 49
            // leaves remainder 1 when divided by 8, a passing list holds exactly one 0 and six
            // distinct colors of 8 each.
            Iterator entries = groups.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                int color = ((Number) entry.getKey()).intValue();
                List value = (List) entry.getValue();
                // A key passes if it is in the color range with 8 entries, or if it is 0 with one
                // entry; for example, a 0 group with 2 entries, or any other out-of-range key,
                // stops the scan with false.
                if (!(MoveSearch.getColorRange().contains(color) && value.size() == 8
                        || color == 0 && value.size() == 1)) {
                    countsValid = false;
                    break;
                }
            }
        } else {
            countsValid = false;
        }

        if (countsValid) {
            Map colors = this.assignColors(initialColors);

            // no two neighbouring cells may share a color
            boolean noEqualNeighbours = true;
            Iterator cells = MoveSearch.getAllCells().iterator();

            while (cells.hasNext()) {
                Coordinate coordinate = (Coordinate) cells.next();
                Direction[] directions = Direction.values();
                Collection neighbours = new ArrayList();

                // Steps that leave the board return null and are dropped, so cells on an edge are
                // compared with fewer neighbours.
                for (int index = 0; index < directions.length; ++index) {
                    Coordinate neighbour = coordinate.step(directions[index]);
                    if (neighbour != null) {
                        neighbours.add(neighbour);
                    }
                }

                boolean hasEqualNeighbour = false;
                Iterator candidates = neighbours.iterator();
                while (candidates.hasNext()) {
                    Coordinate neighbour = (Coordinate) candidates.next();
                    // Values are compared with equals rather than identity, since they are boxed
                    // elements taken from the input list.
                    if (Intrinsics.areEqual(colors.get(coordinate), colors.get(neighbour))) {
                        hasEqualNeighbour = true;
                        break;
                    }
                }

                if (hasEqualNeighbour) {
                    noEqualNeighbours = false;
                    break;
                }
            }

            // Only a layout that passes both earlier checks reaches this point, and the search
            // built from it must report at least one move.
            if (noEqualNeighbours && (new MoveSearch(colors, (byte) 0)).hasMoves()) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Consumes one list element per cell in getAllCells order; if there are more cells than
     * elements, next throws NoSuchElementException, and surplus elements are ignored.
     */
    private final Map assignColors(List initialColors) {
        Iterator colorIterator = initialColors.iterator();
        Map colors = new LinkedHashMap();
        Iterator cells = MoveSearch.getAllCells().iterator();

        while (cells.hasNext()) {
            Object cell = cells.next();
            colors.put((Coordinate) cell, colorIterator.next());
        }

        return colors;
    }

    private ColorSolver() {
    }

    /**
     * Only delegates to the private constructor; the byte argument is ignored.
     */
    public ColorSolver(byte marker) {
        this();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
