/*
 * Expands an observation into its full pointing list through three nested loops: each mosaic tile
 * offset, each science exposure, and each dither offset of that exposure, giving one pointing per
 * combination. The optional offset requirement becomes the base offset shared by all pointings.
 * Each pointing's dither offset is its dither offset plus the tile offset. A running pointing
 * level records what changed before each pointing and is passed to the JwstPointing constructor.
 * Subclasses can override calculate and reuse getObservation.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingLevel;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

/**
 * <p>This class calculates the entire list of pointings from a single {@link JwstObservation}.</p>
 */
public class JwstPointingListCalculator<T extends JwstObservation> implements Calculator<List<JwstPointing>> {

    private final T observation;

    // CONSTRUCTORS

    public JwstPointingListCalculator(T anObservation) {
        observation = anObservation;
    }

    // ACCESSORS

    public T getObservation() {
        return observation;
    }

    // PUBLIC METHODS

    @Override
    public List<JwstPointing> calculate() {
        List<JwstPointing> lPointings = new Vector<JwstPointing>();
        int lPointingOrderNumber = 0;
        PointingLevel lPointingLevel = PointingLevel.TARGET;

        int lTargetOrderNumber = 0;
        Target lTarget = getObservation().getTarget();
        NumberedTarget lNumberedTarget = null;
        // Only a NumberedTarget is kept, which sets the target order number to 1. Any other target
        // leaves the target null and the order number at 0.
        if (lTarget instanceof NumberedTarget) {
            lNumberedTarget = (NumberedTarget) lTarget;
            ++lTargetOrderNumber;
        }

        List<? extends SiafEntry> lApertures = getObservation().getApertures();
        SiafEntry lAperture = null;
        if (!lApertures.isEmpty()) {
            lAperture = lApertures.get(0);
        }

        // If there is no aperture or no mosaic offsets, an empty list is returned.
        if (lAperture == null || getObservation().getMosaic().getOffsets() == null) {
            return lPointings;
        }

        List<OffsetRequirement> lOffsetRequirements = getObservation().getRequirementsContainer().getChildren(OffsetRequirement.class);
        assert (lOffsetRequirements.size() <= 1);

        // Target offset
        double lBaseOffsetX = 0;
        double lBaseOffsetY = 0;
        if (!lOffsetRequirements.isEmpty()) {
            OffsetRequirement lOffsetRequirement = lOffsetRequirements.get(0);
            if ((lOffsetRequirement.getX() != null) && (lOffsetRequirement.getY() != null)) {
                lBaseOffsetX = lOffsetRequirement.getX().inArcsecs();
                lBaseOffsetY = lOffsetRequirement.getY().inArcsecs();
            }
        }
        Point2D.Double lBaseOffset = new Point2D.Double(lBaseOffsetX, lBaseOffsetY);

        Integer lTileNumber = 0;
        for (Point2D.Double lMosaicOffset : getObservation().getMosaic().getOffsets()) {
            ++lTileNumber;

            int lExposureOrderNumber = 0;
            for (JwstExposureSpecification lExposure : getObservation().getScienceExposures()) {
                ++lExposureOrderNumber;

                int lDitherIndexNumber = 0;
                for (Point2D.Double lDitherOffset : lExposure.getDitherOffsets()) {
                    // numDithers is the group size used below to tell dither steps from subdither
                    // steps.
                    int numDithers = 1; // for the case where the exposure didn't have a
                    // dither specification (i.e. "None")
                    if (lExposure.getDither() != null) {
                        numDithers = lExposure.getDither().getNumSecondaryDithers();
                    }
                    ++lDitherIndexNumber;

                    // For example, dither (1.0, 0) on a tile at (0, 30) gives (1.0, 30).
                    Point2D.Double lDitherAdjustedOffset = new Point2D.Double(lDitherOffset.getX() + lMosaicOffset.getX(), lDitherOffset.getY() + lMosaicOffset.getY());
                    JwstPointing lPointing = new JwstPointing(lExposure, lTargetOrderNumber, lTileNumber, lExposureOrderNumber, lDitherIndexNumber, lAperture, lNumberedTarget, lBaseOffset,
                            lDitherAdjustedOffset, lPointingLevel);
                    lPointings.add(lPointing);
                    // The level set here applies to the next pointing. With numDithers 2, indices
                    // 1, 2, 3 and 4 get the exposure's entry level, SUBDITHER, DITHER and
                    // SUBDITHER.
                    if (lDitherIndexNumber % numDithers == 0) {
                        lPointingLevel = PointingLevel.DITHER;
                    } else {
                        lPointingLevel = PointingLevel.SUBDITHER;
                    }
                    ++lPointingOrderNumber;
                }
                // The first pointing of the next exposure is marked FILTER and the first of the
                // next tile is marked TILE. Only the very first pointing is marked TARGET.
                lPointingLevel = PointingLevel.FILTER;
            }
            lPointingLevel = PointingLevel.TILE;
        }
        lPointingLevel = PointingLevel.APERTURE;
        return lPointings;
    }
}
