package edu.belsavel.util.coords;

import java.util.Locale;
import java.util.Objects;

/**
 * An offset between two positions, as the differences of their first (RA, V2) and second (Dec, V3)
 * coordinates, in degrees.
 */
public class CoordinatesOffset {
    /** Offsets equal to this many micro-arcseconds are the same offset. */
    private static final double MICROARCSECS_PER_DEGREE = 3600.0e6;

    private final double fRa;
    private final double fDec;

    public CoordinatesOffset(double iRaDegrees, double iDecDegrees) {
        fRa = iRaDegrees;
        fDec = iDecDegrees;
    }

    public double getRa() {
        return fRa;
    }

    public double getDec() {
        return fDec;
    }

    /**
     * The two offsets in arcseconds, e.g. "(+12.500", -3.000")".
     */
    public String getCoordinateString() {
        return String.format(Locale.US, "(%+.3f\", %+.3f\")", fRa * 3600.0, fDec * 3600.0);
    }

    private static long microArcsecs(double iDegrees) {
        return Math.round(iDegrees * MICROARCSECS_PER_DEGREE);
    }

    @Override
    public boolean equals(Object iOther) {
        if (!(iOther instanceof CoordinatesOffset)) {
            return false;
        }
        CoordinatesOffset lOther = (CoordinatesOffset) iOther;
        return microArcsecs(fRa) == microArcsecs(lOther.fRa) && microArcsecs(fDec) == microArcsecs(lOther.fDec);
    }

    @Override
    public int hashCode() {
        return Objects.hash(microArcsecs(fRa), microArcsecs(fDec));
    }

    @Override
    public String toString() {
        return getCoordinateString();
    }
}
