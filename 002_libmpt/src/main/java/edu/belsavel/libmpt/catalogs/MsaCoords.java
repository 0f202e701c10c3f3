/*
 * Immutable right ascension and declination pair held in arcseconds, with conversions to Coords
 * and to a Point2D whose x is the RA and y the declination.
 */
package edu.belsavel.libmpt.catalogs;

import com.google.common.base.Objects;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;

public class MsaCoords {
    public static MsaCoords ZERO = arcsecs(0, 0);

    private final double fRa;
    private final double fDec;

    private MsaCoords(double iRa, double iDec) {
        fRa = iRa;
        fDec = iDec;
    }

    public	double	ra() {
        return fRa;
    }

    public	double	dec() {
        return fDec;
    }

    /**
     * Builds a new Coords on each call; toString and distanceTo both go through it, and distances
     * come back in arcseconds.
     */
    public	Coords	getCoords() {
        return new Coords(Angle.arcsecs(fRa), Angle.arcsecs(fDec));
    }

    public Point2D.Double	asPoint() {
        return new Point2D.Double(ra(), dec());
    }

    @Override
    public String toString() {
        return getCoords().getCoordinateString();
    }

    public double distanceTo(MsaCoords iCoord2) {
        return getCoords().distanceTo(iCoord2.getCoords()).inArcsecs();
    }

    public static MsaCoords fromCoords(Coords iCoords) {
        return arcsecs(iCoords.lon().inArcsecs(), iCoords.lat().inArcsecs());
    }

    public static MsaCoords arcsecs(double iRa, double iDec) {
        return new MsaCoords(iRa, iDec);
    }

    public static MsaCoords arcsecs(Point2D.Double iPoint) {
        return new MsaCoords(iPoint.x, iPoint.y);
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
     * Double-based hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MsaCoords)) return false;
        MsaCoords c = (MsaCoords) obj;
        int raEq = Double.compare(ra(), c.ra());
        int decEq = Double.compare(dec(), c.dec());
        return raEq == 0 && decEq == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fRa, fDec);
    }

    /**
     * Divides by 3600 to print degrees with seven significant digits, e.g. 5400 arcsecs gives
     * 1.500000.
     */
    public String toFormattedString() {
        return String.format("%.7g, %.7g", fRa / 3600, fDec / 3600);
    }
}
