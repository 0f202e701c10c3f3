// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: turning a user-entered count, which may be unset or out of range, into a
// count that computations can use.
package edu.belsavel.apt.utilities;

public final class Validating {

    private Validating() {
    }

    /**
     * An unset or non-positive count gives 1; any other count is kept.
     */
    public static int asNonzeroCount(Integer iCount) {
        return iCount == null || iCount < 1 ? 1 : iCount;
    }

    /**
     * As asNonzeroCount(iCount), and a count above iMaximum gives iMaximum.
     */
    public static int asNonzeroCount(Integer iCount, int iMaximum) {
        return Math.min(asNonzeroCount(iCount), iMaximum);
    }
}
