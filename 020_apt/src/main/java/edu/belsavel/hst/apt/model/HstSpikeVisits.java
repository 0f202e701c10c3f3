package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;

import java.util.List;

/**
 * What HST visits and Phase I observations give the visit planner in the same way: their orient
 * ranges as roll ranges and their targets.
 */
final class HstSpikeVisits {

    private HstSpikeVisits() {
    }

    static SpikeRollRange[] rollRanges(List<OrientRange> iRanges) {
        return iRanges.stream().map(iRange -> new SpikeRollRange() {
            @Override
            public double getStartDegrees() {
                return iRange.getMinSpacecraftOrientDegrees();
            }

            @Override
            public double getEndDegrees() {
                return iRange.getMaxSpacecraftOrientDegrees();
            }
        }).toArray(SpikeRollRange[]::new);
    }

    static SpikeTarget[] targets(List<? extends Target> iTargets) {
        return iTargets.stream().filter(iTarget -> iTarget != null).toArray(SpikeTarget[]::new);
    }
}
