/*
 * Holds an immutable sky pointing with its orientation angles, theta, filter and offset, plus
 * dispersion and spatial step counts that can change. Each public constructor takes either a V3PA
 * or an APA and has the model derive the other. All of them go through the private constructor,
 * which null-checks the inputs and precomputes the inverse telescope attitude matrix. translatedTo
 * builds a new instance at another pointing with a V3PA recomputed for that position. Equality and
 * hashing use only pointing, V3PA and theta.
 */
package edu.belsavel.libmpt.plan;

import Jama.Matrix;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Transform;

/**
 * A data type that holds a pointing position, orientation, and other factors
 */
public class PointingAndOrient {

    /**
     * System property name; when it is set to true, translatedTo keeps the current V3PA instead of
     * correcting it.
     */
    private static final String MPT_DISABLE_V3PA = "mpt.disable.v3pa";
    private final MsaCoords pointing;
    private final Angle fV3Pa;
    private final Angle fApa;
    private final Angle theta;
    /**
     * Not final, so these two can change after construction; they are not part of equals or
     * hashCode.
     */
    private int dispStep;
    private int spatStep;
    private final MsaPoint offset;
    private final Filter filter;
    private final Matrix inverseTelescopeMatrix;

    public PointingAndOrient(MsaModel iModel, MsaCoords iPointing, Angle iV3Pa, Angle iTheta, Filter iFilter) {
        this(iPointing, iV3Pa, iModel.v3paToApa(iV3Pa), iTheta, 0, 0, MsaPoint.ORIGIN, iFilter, iModel);
    }


    public PointingAndOrient(MsaModel iModel, Angle iApa, MsaCoords iPointing, Angle iTheta, Filter iFilter) {
        this(iPointing, iModel.apaToV3pa(iApa), iApa, iTheta, 0, 0, MsaPoint.ORIGIN, iFilter, iModel);
    }


    /**
     * The two step arguments are passed on as the dispersion step and the spatial step, in that
     * order.
     */
    public PointingAndOrient(MsaModel iModel, MsaCoords iPointing, Angle iV3Pa, int iRaStep, int iDecStep, MsaPoint iOffset, Angle iTheta, Filter iFilter) {
        this(iPointing, iV3Pa, iModel.v3paToApa(iV3Pa), iTheta, iRaStep, iDecStep, iOffset, iFilter, iModel);
    }


    private PointingAndOrient(MsaCoords pointing, Angle fV3Pa, Angle fApa, Angle theta, int dispStep, int spatStep, MsaPoint offset, Filter filter, MsaModel<InstrumentModel.ShutterIndex> iModel) {
        this.pointing = Preconditions.checkNotNull(pointing);
        this.fV3Pa = Preconditions.checkNotNull(fV3Pa);
        this.fApa = Preconditions.checkNotNull(fApa);
        this.theta = Preconditions.checkNotNull(theta);
        this.dispStep = dispStep;
        this.spatStep = spatStep;
        this.offset = Preconditions.checkNotNull(offset);
        this.filter = Preconditions.checkNotNull(filter);
        // Must stay last, because the matrix is built from getPointing and getV3Pa, which read
        // fields assigned above.
        this.inverseTelescopeMatrix = createInverseTelescopeAttitudeMatrix(iModel);
    }


    /**
     * APA, filter, steps and offset are ignored, so two instances that differ only there are
     * equal; getClass rather than instanceof keeps subclasses from matching.
     */
    @Override
    public boolean equals(Object obj) {
        return (
                obj != null
                        && obj.getClass() == getClass()
                        && ((PointingAndOrient)obj).getPointing().equals(getPointing())
                        && ((PointingAndOrient)obj).getV3Pa().equals(getV3Pa())
                        && ((PointingAndOrient)obj).getTheta().equals(getTheta())
        );
    }

    private Matrix createInverseTelescopeAttitudeMatrix(MsaModel iModel) {
        return Transform.createTelescopeAttitudeMatrix(
                iModel.getReferenceCoords(),
                getPointing().getCoords(),
                getV3Pa()).inverse();
    }


    /**
     * The V3PA fed to the correction is rederived from the stored APA with the given model, not
     * taken from fV3Pa. The result has zero steps and an origin offset; theta and filter carry
     * over.
     */
    public PointingAndOrient translatedTo(MsaModel iMsaModel, MsaCoords iPointing) {
        // If disabled, no correction is applied.
        final Angle correctedV3PA;
        if (Boolean.getBoolean(MPT_DISABLE_V3PA)) {
            correctedV3PA = fV3Pa;
        }
        else {
            correctedV3PA = SkyUtil.correctedV3PositionAngleAtOffsetUsingSequenceRotation(pointing, iMsaModel.apaToV3pa(fApa), iPointing, iMsaModel);
        }

        return new PointingAndOrient(iMsaModel, iPointing, correctedV3PA, theta, filter);
    }


    public Matrix getInverseTelescopeMatrix() {
        return inverseTelescopeMatrix;
    }


    @Override public String toString() {
        return "Pointing: " + pointing + " APA: " + fApa;
    }


    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Objects.hashCode(getPointing(), getV3Pa(), getTheta());
    }


    /**
     * The pointing's ra and dec are in arcseconds and are wrapped here as Angle values.
     */
    public Angle getRa() {
        return Angle.arcsecs(getPointing().ra());
    }

    public Angle getDec() {
        return Angle.arcsecs(getPointing().dec());
    }


    public Angle getV3Pa() {
        return fV3Pa;
    }


    public Angle getApa() {
        return fApa;
    }


    public Filter getFilter() { return filter; }


    public MsaCoords getPointing() {
        return pointing;
    }


    public Angle getTheta() {
        return theta;
    }


    public void setDispStep(int iDistStep) {
        dispStep = iDistStep;
    }


    public int getDispStep() {
        return dispStep;
    }


    public void setSpatStep(int iSpatStep) {
        spatStep = iSpatStep;
    }


    public int getSpatStep() {
        return spatStep;
    }


    public MsaPoint getOffset() {
        return offset;
    }
}
