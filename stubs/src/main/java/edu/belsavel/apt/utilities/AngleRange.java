// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: a range of angles from a minimum to a maximum going counter-clockwise.
package edu.belsavel.apt.utilities;

import edu.belsavel.util.angle.Angle;

public class AngleRange {
    private final Angle fMin;
    private final Angle fMax;

    public AngleRange(Angle iMin, Angle iMax) {
        fMin = iMin;
        fMax = iMax;
    }

    public Angle getMin() {
        return fMin;
    }

    public Angle getMax() {
        return fMax;
    }

    /**
     * Compares normalized angles with both ends included, so a range may cross zero: 350 to 10
     * contains 355 and 5 but not 180.
     */
    public boolean contains(Angle iAngle) {
        final double lMin = fMin.normalizedNonnegative().inDegrees();
        final double lMax = fMax.normalizedNonnegative().inDegrees();
        final double lAngle = iAngle.normalizedNonnegative().inDegrees();
        return lMin <= lMax ? lMin <= lAngle && lAngle <= lMax : lAngle >= lMin || lAngle <= lMax;
    }

    @Override
    public String toString() {
        return "[" + fMin + ", " + fMax + "]";
    }
}
