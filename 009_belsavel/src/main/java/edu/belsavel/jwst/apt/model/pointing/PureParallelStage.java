/*
 * Turns an observation's pure-parallel slots into science pointings, one per slot, all built from
 * the observation's first science exposure. Slots are grouped by prime visit. The first pointing
 * of each visit starts a new PRIME_VISIT break, and the rest of that visit's pointings have no
 * break. Unlike the target stage, this stage does not run any later stage, so the pointings it
 * returns are final. An observation with no science exposures yields an empty list.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PureParallelStage implements JwstPointingListStage {

    private final JwstObservation fObservation;

    PureParallelStage(JwstObservation iObservation) {
        fObservation = iObservation;
        // Called after the field is set, so initialization sees a complete object.
        Cosi.completeInitialization(this, PureParallelStage.class);
    }

    /**
     * Generate a pointing from the observation for each PureParallelSlot.
     *
     * @param iNextBreakingLevel not used; each prime visit starts at PRIME_VISIT
     * @param iBuilder  builder the pure parallel exposure, target and tile are added to
     * @return List of Pointings
     */
    @Override
    public List<JwstPointing> runStage(List<JwstPointingListStage> iStages, JwstPointing.VisitBreakingLevel iNextBreakingLevel, JwstPointingListSink iSink, JwstPointing.Builder iBuilder) {

        List<JwstPointing> lPointings = new ArrayList<>();

        if (!fObservation.getScienceExposures().isEmpty()) {
            // Only the first science exposure is used, and it must be a JwstExposureSpecification
            // or the cast fails.
            JwstExposureSpecification lPureParallelExposure = (JwstExposureSpecification) fObservation.getScienceExposures().get(0);

            Map<PureParallelSlotServer.PrimeVisit, Set<PureParallelSlotServer.PureParallelSlot>> lVisitSlotMap = fObservation.getPureParallelVisitSlotMap();

            // Visits are processed in the map's key-set order, and a visit with an empty slot set
            // adds no pointings.
            for (PureParallelSlotServer.PrimeVisit primeVisit : lVisitSlotMap.keySet()) {
                // Reset for each visit so that only that visit's first slot carries the
                // PRIME_VISIT break.
                JwstPointing.VisitBreakingLevel lNextBreakingLevel = JwstPointing.VisitBreakingLevel.PRIME_VISIT;

                // every pureparallel slot is a pointing
                for (PureParallelSlotServer.PureParallelSlot slot : lVisitSlotMap.get(primeVisit)) {
                    // Each pointing starts again from the incoming builder, with exposure number
                    // 1.
                    JwstPointing.Builder lNextBuilder = iBuilder.addExposure(1, lPureParallelExposure);
                    // The target number comes from the slot, and no NumberedTarget is attached.
                    lNextBuilder = lNextBuilder.addTarget(slot.target_order_number, null);
                    lNextBuilder = lNextBuilder.addTile(new JwstMosaicTile(new Point2D.Double(0., 0.), slot.mosaic_tile_order_number));
                    // The base and dither offsets are both zero, and the dither index comes from
                    // the slot.
                    JwstPointing lPointing =
                            lNextBuilder
                                    .build(
                                            slot.dither_point_index, new Point2D.Double(0., 0.),
                                            new Point2D.Double(0., 0.),
                                            lNextBreakingLevel,
                                            JwstPointing.PointingType.SCIENCE,
                                            JwstPointing.PointingVisibility.EXPLICIT);
                    // Links the pointing back to the slot that produced it.
                    lPointing.setPureParallelSlot(slot);
                    lPointings.add(lPointing);

                    lNextBreakingLevel = JwstPointing.VisitBreakingLevel.NONE;
                }
            }
        }

        return lPointings;
    }
}
