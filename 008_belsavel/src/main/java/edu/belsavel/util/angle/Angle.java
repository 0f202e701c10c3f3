package edu.belsavel.util.angle;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable angle: a value and the units it is held in. Arithmetic keeps the units of the
 * receiver; comparisons are made on the angle itself, whatever its units.
 */
public final class Angle implements Comparable<Angle>, Serializable {
    private static final long serialVersionUID = 1L;

    private static final double FULL_CIRCLE_DEGREES = 360.0;

    public static final Angle ZERO = new Angle(0.0, AngleUnits.DEGREES);

    private final double fValue;
    private final AngleUnits fUnits;

    public Angle(double iValue, AngleUnits iUnits) {
        fValue = iValue;
        fUnits = Objects.requireNonNull(iUnits, "Angle units");
    }

    public static Angle degrees(double iDegrees) {
        return new Angle(iDegrees, AngleUnits.DEGREES);
    }

    public static Angle arcmins(double iArcmins) {
        return new Angle(iArcmins, AngleUnits.ARCMINS);
    }

    public static Angle arcsecs(double iArcsecs) {
        return new Angle(iArcsecs, AngleUnits.ARCSECS);
    }

    public static Angle radians(double iRadians) {
        return new Angle(iRadians, AngleUnits.RADIANS);
    }

    public static double sin(Angle iAngle) {
        return Math.sin(iAngle.inRadians());
    }

    public static double cos(Angle iAngle) {
        return Math.cos(iAngle.inRadians());
    }

    public static double tan(Angle iAngle) {
        return Math.tan(iAngle.inRadians());
    }

    /**
     * The angle of the point (x, y) from the x axis, in degrees from -180 to 180.
     */
    public static Angle atan2(double iY, double iX) {
        return degrees(Math.toDegrees(Math.atan2(iY, iX)));
    }

    public static Angle max(Angle iFirst, Angle iSecond) {
        return iFirst.compareTo(iSecond) >= 0 ? iFirst : iSecond;
    }

    public static Angle min(Angle iFirst, Angle iSecond) {
        return iFirst.compareTo(iSecond) <= 0 ? iFirst : iSecond;
    }

    /**
     * The value in this angle's own units.
     */
    public double getValue() {
        return fValue;
    }

    public AngleUnits getUnits() {
        return fUnits;
    }

    public double inUnits(AngleUnits iUnits) {
        return fUnits.convert(fValue, iUnits);
    }

    public double inDegrees() {
        return inUnits(AngleUnits.DEGREES);
    }

    public double inArcmins() {
        return inUnits(AngleUnits.ARCMINS);
    }

    public double inArcsecs() {
        return inUnits(AngleUnits.ARCSECS);
    }

    public double inRadians() {
        return inUnits(AngleUnits.RADIANS);
    }

    public Angle plus(Angle iOther) {
        return new Angle(fValue + iOther.inUnits(fUnits), fUnits);
    }

    public Angle minus(Angle iOther) {
        return new Angle(fValue - iOther.inUnits(fUnits), fUnits);
    }

    public Angle times(double iFactor) {
        return new Angle(fValue * iFactor, fUnits);
    }

    public Angle div(double iDivisor) {
        return new Angle(fValue / iDivisor, fUnits);
    }

    public boolean isZero() {
        return fValue == 0.0;
    }

    public boolean isGreaterThan(Angle iOther) {
        return compareTo(iOther) > 0;
    }

    public boolean isGreaterThanOrEqual(Angle iOther) {
        return compareTo(iOther) >= 0;
    }

    public boolean isLessThan(Angle iOther) {
        return compareTo(iOther) < 0;
    }

    public boolean isLessThanOrEqual(Angle iOther) {
        return compareTo(iOther) <= 0;
    }

    /**
     * True when this direction lies on the arc that runs from iMin up to iMax, both included. The
     * arc may pass through 360 degrees (350 to 10 holds 5); an arc of a full circle or more holds
     * every angle.
     */
    public boolean isBetween(Angle iMin, Angle iMax) {
        double lSpan = iMax.inDegrees() - iMin.inDegrees();
        if (lSpan >= FULL_CIRCLE_DEGREES) {
            return true;
        }
        return modulo(inDegrees() - iMin.inDegrees(), FULL_CIRCLE_DEGREES) <= modulo(lSpan, FULL_CIRCLE_DEGREES);
    }

    /**
     * The smaller of the two arcs between the two directions, from 0 to 180 degrees, in this
     * angle's units.
     */
    public Angle angularDifference(Angle iOther) {
        double lDegrees = modulo(inDegrees() - iOther.inDegrees(), FULL_CIRCLE_DEGREES);
        return new Angle(AngleUnits.DEGREES.convert(Math.min(lDegrees, FULL_CIRCLE_DEGREES - lDegrees), fUnits), fUnits);
    }

    /**
     * The same direction from 0 (included) to 360 degrees, in this angle's units.
     */
    public Angle normalizedNonnegative() {
        double lFull = AngleUnits.DEGREES.convert(FULL_CIRCLE_DEGREES, fUnits);
        return new Angle(modulo(fValue, lFull), fUnits);
    }

    /**
     * The same direction from -180 to 180 degrees (included), in this angle's units.
     */
    public Angle normalizedToPlusMinus180() {
        double lFull = AngleUnits.DEGREES.convert(FULL_CIRCLE_DEGREES, fUnits);
        double lValue = modulo(fValue, lFull);
        return new Angle(lValue > lFull / 2 ? lValue - lFull : lValue, fUnits);
    }

    /**
     * The angle in arcseconds, reduced to less than a full circle while keeping its sign, so a
     * negative declination stays negative.
     */
    public double normalizedAllowNegativeArcseconds() {
        return inArcsecs() % AngleUnits.DEGREES.convert(FULL_CIRCLE_DEGREES, AngleUnits.ARCSECS);
    }

    private static double modulo(double iValue, double iModulus) {
        double lResult = iValue % iModulus;
        return (lResult < 0) ? lResult + iModulus : lResult;
    }

    /**
     * Compares the angles themselves, so 1 degree equals 60 arcminutes.
     */
    @Override
    public int compareTo(Angle iOther) {
        return Double.compare(inArcsecs(), iOther.inArcsecs());
    }

    /**
     * True when both are the same angle, whatever their units.
     */
    public boolean valueEquals(Angle iOther) {
        return iOther != null && compareTo(iOther) == 0;
    }

    /**
     * True only for the same value in the same units; see valueEquals for the angle alone.
     */
    @Override
    public boolean equals(Object iOther) {
        if (this == iOther) {
            return true;
        }
        if (!(iOther instanceof Angle)) {
            return false;
        }
        Angle lOther = (Angle) iOther;
        return fUnits == lOther.fUnits && Double.compare(fValue, lOther.fValue) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fValue, fUnits);
    }

    /**
     * The value and the units' string form, e.g. "12.5 Arcsec".
     */
    @Override
    public String toString() {
        return fUnits.convertToStringWithValue(String.valueOf(fValue));
    }
}
