package edu.belsavel.apt.model;

import edu.belsavel.util.angle.Angle;

/**
 * Encapsulates an angle to be used as either the min or max of a range.
 */
class RangeAngle implements Comparable<RangeAngle> {
    private enum MinOrMax {
        RANGE_MIN,
        RANGE_MAX
    }
    /**
     * Public handles to the private enum, so callers can pass MIN or MAX without naming the type.
     */
    public static final MinOrMax MIN = MinOrMax.RANGE_MIN;
    public static final MinOrMax MAX = MinOrMax.RANGE_MAX;

    private final boolean fIsMin;
    private final Angle fAngle;

    public RangeAngle(Angle iAngle, MinOrMax iMinOrMax) {
        if (iAngle == null) {
            throw new IllegalArgumentException("RangeAngle created with null Angle");
        }
        fAngle = iAngle;
        // Any value other than MIN, including null, makes this a max.
        fIsMin = (MIN == iMinOrMax);
    }

    public boolean isMin() {
        return fIsMin;
    }

    public Angle getAngle() {
        return fAngle;
    }

    @Override
    public int compareTo(RangeAngle other) {
        // Throws NullPointerException explicitly, as Comparable requires for a null argument.
        if (other == null) {
            throw new NullPointerException("RangeAngle.compareTo() called with null arg");
        }
        int lComp = 0;

        // Compare the angles normalized to non-negative values.
        Angle lThisAngle = getAngle().normalizedNonnegative();
        Angle lOtherAngle = other.getAngle().normalizedNonnegative();
        int lAngleComparison = lThisAngle.compareTo(lOtherAngle);

        // At equal angles, a min sorts before a max.
        if (lAngleComparison == 0) {
            // Equal angles: min objects are considered less than max objects.

            if (this.isMin() == other.isMin()) {
                lComp = 0;
            } else if (this.isMin()) {
                lComp = -1;
            } else {
                lComp = 1;
            }
        } else {
            lComp = lAngleComparison;
        }

        return lComp;
    }
}
