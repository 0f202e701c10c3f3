// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: an immutable X/Y offset.
package edu.belsavel.apt.utilities.offsets;

import java.awt.geom.Point2D;

public final class Offset {
    public static final Offset ZERO = new Offset(0.0, 0.0);

    private final double fX;
    private final double fY;

    public Offset(double iX, double iY) {
        fX = iX;
        fY = iY;
    }

    public static Offset from(Point2D iPoint) {
        return new Offset(iPoint.getX(), iPoint.getY());
    }

    public double getX() {
        return fX;
    }

    public double getY() {
        return fY;
    }

    public Offset sum(Offset iOther) {
        return new Offset(fX + iOther.fX, fY + iOther.fY);
    }

    @Override
    public boolean equals(Object iOther) {
        return iOther instanceof Offset lOther && Double.compare(fX, lOther.fX) == 0 && Double.compare(fY, lOther.fY) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(fX) + Double.hashCode(fY);
    }

    @Override
    public String toString() {
        return "(" + fX + ", " + fY + ")";
    }
}
