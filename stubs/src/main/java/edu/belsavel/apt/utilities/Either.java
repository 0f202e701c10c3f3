// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: a result that holds either a value (left) or an alternative (right).
package edu.belsavel.apt.utilities;

public final class Either<L, R> {
    private final L fLeft;
    private final R fRight;

    private Either(L iLeft, R iRight) {
        fLeft = iLeft;
        fRight = iRight;
    }

    public static <L, R> Either<L, R> left(L iValue) {
        return new Either<>(iValue, null);
    }

    public static <L, R> Either<L, R> right(R iValue) {
        return new Either<>(null, iValue);
    }

    /**
     * The value, or null when this holds the alternative.
     */
    public L getLeft() {
        return fLeft;
    }

    @Override
    public String toString() {
        return fRight == null ? "Left(" + fLeft + ")" : "Right(" + fRight + ")";
    }
}
