package edu.belsavel.apt.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Dither groups are split at their first points; a wavelength order is checked both ways. */
class ListsTest {

    @Test
    void splitsBeforeEachSplitPointKeepingLeadingElements() {
        assertEquals(List.of(List.of(5), List.of(1, 2, 3), List.of(1, 2)),
                Lists.splitOn(List.of(5, 1, 2, 3, 1, 2), i -> i == 1));
        assertEquals(List.of(), Lists.splitOn(List.<Integer>of(), i -> i == 1));
    }

    @Test
    void sortedAllowsEqualNeighbours() {
        assertTrue(Lists.isSorted(List.of(1, 2, 2, 3), Comparator.naturalOrder()));
        assertFalse(Lists.isSorted(List.of(1, 3, 2), Comparator.naturalOrder()));
        assertTrue(Lists.isSorted(List.of(3, 2, 1), Comparator.<Integer>naturalOrder().reversed()));
    }
}
