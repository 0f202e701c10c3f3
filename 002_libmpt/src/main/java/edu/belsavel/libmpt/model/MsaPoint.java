/*
 * An immutable position in the MSA plane, with dispersion as x and spatial as y. plus and minus
 * return new points and never change their operands.
 */
package edu.belsavel.libmpt.model;

import java.awt.geom.Point2D;
import java.util.Objects;

public class MsaPoint {

    /**
     * A shared zero point. Sharing it is possible because instances never change.
     */
    public static final MsaPoint ORIGIN = new MsaPoint(0, 0);
    private final double fDispersion;
    private final double fSpatial;

    public MsaPoint(double dispersion, double spatial) {
        this.fDispersion = dispersion;
        this.fSpatial = spatial;
    }

    public MsaPoint(Point2D point) {
        this(point.getX(), point.getY()); // follow mathematical (i.e. x,y) convention
    }

    public double getDispersion() {
        return fDispersion;
    }

    public double getSpatial() {
        return fSpatial;
    }

    public MsaPoint plus(MsaPoint pt) {
        return new MsaPoint(this.fDispersion + pt.fDispersion, this.fSpatial + pt.fSpatial);
    }

    public MsaPoint minus(MsaPoint pt) {
        return new MsaPoint(this.fDispersion - pt.fDispersion, this.fSpatial - pt.fSpatial);
    }

    public Point2D toPoint2D() {
        return new Point2D.Double(fDispersion, fSpatial); // follow mathematical (i.e. x,y) convention
    }

    @Override
    public String toString() {
        // For example, a point at dispersion 1.5 and spatial 2.0 prints as "d1.5s2.0".
        return "d" + this.fDispersion + "s" + this.fSpatial;
    }

    /**
     * equals compares boxed doubles, so NaN equals NaN and 0.0 differs from -0.0. Objects.hash
     * hashes the same boxed values, so equal points get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.getDispersion(), this.getSpatial());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MsaPoint) {
            MsaPoint cast = (MsaPoint) obj;
            return Objects.equals(this.getSpatial(), cast.getSpatial()) &&
                   Objects.equals(this.getDispersion(), cast.getDispersion());
        }
        return false;
    }

}
