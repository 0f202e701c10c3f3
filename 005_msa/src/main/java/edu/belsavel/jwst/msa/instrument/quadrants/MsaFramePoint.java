/*
 * Holds an immutable dispersion/spatial pair whose type parameter tags the reference frame,
 * MptFrame or ShutterFrame, at compile time only. Building from an MsaPoint multiplies both axes
 * by MsaQuadRegionModel.Platescale and flips the dispersion sign; toMsaPoint divides and flips
 * back. For example, dispersion 2 becomes -2·Platescale and returns to 2.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import com.google.common.base.Objects;

import edu.belsavel.libmpt.model.MsaPoint;

public final class MsaFramePoint<U extends MsaFramePoint.ReferenceFrame> {

    private final double fDispersion;
    private final double fSpatial;

    public MsaFramePoint(double dispersion, double spatial) {
        fSpatial = spatial;
        fDispersion = dispersion;
    }

    public MsaFramePoint(MsaPoint point) {
        this(-point.getDispersion() * MsaQuadRegionModel.Platescale, point.getSpatial() * MsaQuadRegionModel.Platescale);
    }

    public double getDispersion() {
        return fDispersion;
    }

    public double getSpatial() {
        return fSpatial;
    }

    public MsaFramePoint plus(MsaFramePoint offset) {
        return new MsaFramePoint(fDispersion + offset.fDispersion, fSpatial + offset.fSpatial);
    }

    @Override
    public String toString() {
        return "x" + fDispersion + "y" + fSpatial;
    }

    public MsaPoint toMsaPoint() {
        return new MsaPoint(-getDispersion() / MsaQuadRegionModel.Platescale, getSpatial() / MsaQuadRegionModel.Platescale);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getDispersion(), getSpatial());
    }

    @Override
    public boolean equals(Object other) {

        // Coordinates are compared as boxed Doubles, so 0.0 and -0.0 differ and NaN equals NaN.
        // The frame parameter plays no part in equality.
        if (other instanceof MsaFramePoint) {
            MsaFramePoint otherShutter = (MsaFramePoint) other;
            return Objects.equal(getSpatial(), otherShutter.getSpatial())
                    && Objects.equal(getDispersion(), otherShutter.getDispersion());
        } else {
            return false;
        }

    }

    protected interface ReferenceFrame {}

    public static interface MptFrame extends ReferenceFrame {}

    public static interface ShutterFrame extends ReferenceFrame {}

}
