// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: list helpers.
package edu.belsavel.apt.utilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class Lists {

    private Lists() {
    }

    /**
     * True when no element compares greater than the one after it (equal neighbours are allowed).
     */
    public static <T> boolean isSorted(List<? extends T> iList, Comparator<? super T> iComparator) {
        for (int i = 1; i < iList.size(); i++) {
            if (iComparator.compare(iList.get(i - 1), iList.get(i)) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the list into runs, starting a new run at each element that matches iSplitPoint.
     * Elements before the first match form a run of their own; no run is empty. For example,
     * [a, B, c, B] with capitals matching gives [[a], [B, c], [B]].
     */
    public static <T> List<List<T>> splitOn(List<T> iList, Predicate<? super T> iSplitPoint) {
        final List<List<T>> lRuns = new ArrayList<>();
        List<T> lCurrent = null;
        for (T lElement : iList) {
            if (lCurrent == null || iSplitPoint.test(lElement)) {
                lCurrent = new ArrayList<>();
                lRuns.add(lCurrent);
            }
            lCurrent.add(lElement);
        }
        return lRuns;
    }
}
