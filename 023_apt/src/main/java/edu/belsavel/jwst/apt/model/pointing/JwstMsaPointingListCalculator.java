/*
 * Builds the science pointing list for an MSA observation by walking each MSA configuration and,
 * inside it, each exposure, turning every exposure into exactly one JwstPointing. It replaces the
 * inherited calculate, so mosaic tiles and offset requirements play no part here. The dither
 * offset is always zero, and the base offset is the exposure position measured from the target.
 * The pointing level passed to each pointing marks what changed since the one before it: the
 * target, the MSA configuration, the grating filter, or only the exposure.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.msa.MsaObservation;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingLevel;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

public class JwstMsaPointingListCalculator extends JwstPointingListCalculator<MsaObservation> {

    // CONSTRUCTORS

    public JwstMsaPointingListCalculator(MsaObservation anObservation) {
        super(anObservation);
    }

    // PUBLIC METHODS

    @Override
    public List<JwstPointing> calculate() {
        getObservation().getScienceExposures();
        List<JwstPointing> lPointings = new Vector<JwstPointing>();
        JwstFixedTarget lTarget = (JwstFixedTarget) getObservation().getTarget();
        PointingLevel lPointingLevel = PointingLevel.TARGET;
        SiafEntry lAperture = getObservation().getFirstAperture();

        // With no target, no target coordinates, no first aperture or no configuration list, an
        // empty list is returned before any offset is read.
        if (lTarget == null || lTarget.getCoordinates() == null || lAperture == null || getObservation().getMsaConfigurations() == null) {
            return lPointings;
        }

        // Target offset
        Double lTargetOffsetXInArcsecs = lTarget.getCoordinates().asArcsecPoint().x;
        Double lTargetOffsetYInArcsecs = lTarget.getCoordinates().asArcsecPoint().y;

        int lMsaConfigurationCount = 0;

        for (Configuration lMsaConfiguration : getObservation().getMsaConfigurations()) {
            int lMsaExposureCount = 0;
            ++lMsaConfigurationCount;
            // This is reset for each configuration, so the first exposure of a configuration never
            // gets FILTER. It keeps the MSA_CONFIG level set after the previous configuration, or
            // TARGET for the very first exposure.
            NirSpecGratingFilter lPreviousGratingFilter = null;

            for (Exposure lMsaExposure : lMsaConfiguration.exposures) {
                Double lExposureOffsetXInArcsecs = lMsaExposure.getPosition().getCoords().asArcsecPoint().x;
                Double lExposureOffsetYInArcsecs = lMsaExposure.getPosition().getCoords().asArcsecPoint().y;

                // Example: an exposure at (10.5, -3.0) arcsec with the target at (10.0, -2.0)
                // arcsec gives a base offset of (0.5, -1.0).
                Point2D.Double lBaseOffset = new Point2D.Double(lExposureOffsetXInArcsecs - lTargetOffsetXInArcsecs, lExposureOffsetYInArcsecs - lTargetOffsetYInArcsecs);
                Point2D.Double lDitherOffset = new Point2D.Double(0, 0);

                NirSpecGratingFilter lGratingFilter = lMsaExposure.setup.getGratingFilter();

                if (lGratingFilter != lPreviousGratingFilter && lPreviousGratingFilter != null) {
                    lPointingLevel = PointingLevel.FILTER;
                }

                // Target order and tile number are fixed at 1. The exposure count restarts in each
                // configuration, and the configuration count fills the dither index slot.
                JwstPointing lPointing = new JwstPointing(lMsaExposure.setup.exposure, 1, 1, ++lMsaExposureCount, lMsaConfigurationCount, lAperture, lTarget, lBaseOffset, lDitherOffset, lPointingLevel,
                        PointingType.SCIENCE, lMsaConfiguration, lMsaExposure);
                lPointings.add(lPointing);
                // Later exposures in the same configuration default to DITHER unless their grating
                // filter differs from the one before.
                lPointingLevel = PointingLevel.DITHER;
                lPreviousGratingFilter = lGratingFilter;
            }
            lPointingLevel = PointingLevel.MSA_CONFIG;
        }
        return lPointings;
    }

}
