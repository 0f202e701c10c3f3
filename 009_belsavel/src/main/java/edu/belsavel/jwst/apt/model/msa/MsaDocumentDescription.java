/*
 * Builds the MSA drawing geometry once: a frame size from quadrant corner coordinates, the four
 * quadrant regions keyed by Quadrant, and the detector and slit regions, all read from
 * MsaQuadRegionModel. getInstance returns that single instance unless a replacement was set
 * through setDebugInstance. skyToMsa does no geometry itself and hands the conversion to the MSA
 * singleton.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.msa.instrument.quadrants.QuadRegion;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;

public final class MsaDocumentDescription implements DocumentDescription {
    /**
     * Multiplies both frame dimensions; INSTANCE is built during class initialization right after
     * this field, so later assignments leave the existing frame size unchanged.
     */
    public static double DOCUMENT_SCALING_FACTOR = 5;

    private static final MsaDocumentDescription INSTANCE = new MsaDocumentDescription();
    private static DocumentDescription DEBUG_INSTANCE = null;

    /**
     * A non-null description replaces the built-in one for every later getInstance call; passing
     * null restores it.
     */
    public static void setDebugInstance(DocumentDescription iDesc) {
        DEBUG_INSTANCE = iDesc;
    }

    public static DocumentDescription getInstance() {
        if (DEBUG_INSTANCE != null) {
            return DEBUG_INSTANCE;
        }
        return INSTANCE;
    }

    private final ImmutableMap<Quadrant, QuadRegion> fQuadInfo;
    private final ImmutableList<QuadRegion> fDetectors;
    private final ImmutableList<QuadRegion> fSlits;
    private final MsaFramePoint fFrameSize;

    private MsaDocumentDescription() {
        QuadRegion q1 = MsaQuadRegionModel.q1;
        QuadRegion q2 = MsaQuadRegionModel.q2;
        QuadRegion q3 = MsaQuadRegionModel.q3;
        QuadRegion q4 = MsaQuadRegionModel.q4;

        // Width spans from quadrant four's top-left dispersion to quadrant two's bottom-right
        // dispersion, and height from quadrant three's top-left spatial to quadrant four's
        // bottom-right spatial; a span of 40 becomes 200 after scaling by 5.
        final double lWidth = q2.getBR().getDispersion() - q4.getTL().getDispersion();
        final double lHeight = q4.getBR().getSpatial() - q3.getTL().getSpatial();
        fFrameSize = new MsaFramePoint(lWidth * DOCUMENT_SCALING_FACTOR, lHeight * DOCUMENT_SCALING_FACTOR);

        fQuadInfo = ImmutableMap.of(Quadrant.ONE, q1, Quadrant.TWO, q2, Quadrant.THREE, q3, Quadrant.FOUR, q4);

        fDetectors = ImmutableList.of(MsaQuadRegionModel.detector1, MsaQuadRegionModel.detector2);
        fSlits = ImmutableList.of(
                MsaQuadRegionModel.slit1,
                MsaQuadRegionModel.slit2,
                MsaQuadRegionModel.slit3,
                MsaQuadRegionModel.slit4,
                MsaQuadRegionModel.slit5,
                MsaQuadRegionModel.slit6
        );
    }

    @Override
    public MsaFramePoint skyToMsa(MsaCoords iSourceInSkyFrame, PointingAndOrient iPointing) {
        Preconditions.checkNotNull(iSourceInSkyFrame);
        Preconditions.checkNotNull(iPointing);
        // Null arguments throw NullPointerException; when the MSA conversion yields no point, null
        // is returned instead of an empty value.
        return MSA.getInstance().skyToMsa(iSourceInSkyFrame, iPointing).map(MsaFramePoint::new).orElse(null);
    }

    @Override
    public ImmutableList<QuadRegion> getDetectorRegions() {
        return fDetectors;
    }

    @Override
    public ImmutableList<QuadRegion> getSlitRegions() {
        return fSlits;
    }
}
