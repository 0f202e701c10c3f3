// Plain stand-in for the network client of the constraint generator service (PCG), which computes
// ephemerides, guide stars and scheduling constraints. The service can't be had: each request gets
// no answer (null), as from an unreachable server.
package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGCircularRegion;
import edu.belsavel.pcg.model.PCGDvaOrientationWindowList;
import edu.belsavel.pcg.model.PCGDvaResult;
import edu.belsavel.pcg.model.PCGEphemeris;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingAngleList;
import edu.belsavel.pcg.model.PCGPointingStarListResult;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.pcg.model.PCGStarList;
import edu.belsavel.pcg.model.PCGVisit;

import java.util.List;
import java.util.Set;

public final class PcgNetworkClient {

    private PcgNetworkClient() {
    }

    /**
     * The ephemeris of iTarget over the window of iParameters.
     */
    public static PCGEphemeris generateEphemeris(PCGMovingTarget iTarget, PCGParameters iParameters) throws PcgException {
        return null;
    }

    /**
     * The guide stars in iRegion.
     */
    public static PCGStarList computeGuideStarsForRegion(PCGCircularRegion iRegion, PCGParameters iParameters) throws PcgException {
        return null;
    }

    /**
     * The guide stars for the pointings of iVisit.
     */
    public static PCGStarList computeGuideStarsForVisit(PCGVisit iVisit, PCGParameters iParameters) throws PcgException {
        return null;
    }

    /**
     * The guide stars of each pointing of iPointings, or a diagnostic.
     */
    public static PCGPointingStarListResult computeGuideStarsForPointingsRev2(PCGPointingAngleList iPointings, PCGParameters iParameters) throws PcgException {
        return null;
    }

    /**
     * The orientation windows of iPointing at the plan angle iAngle, with differential velocity
     * aberration applied.
     */
    public static PCGDvaOrientationWindowList computeDvaComponents(PCGPointing iPointing, PCGParameters iParameters, PCGAngle iAngle) throws PcgException {
        return null;
    }

    /**
     * As computeDvaComponents, or a diagnostic.
     */
    public static PCGDvaResult computeDvaComponentsRev2(PCGPointing iPointing, PCGParameters iParameters, PCGAngle iAngle) throws PcgException {
        return null;
    }

    /**
     * Smart accounting: the sets of iVisits that would be scheduled in sequence, with the slew
     * each visit is charged.
     */
    public static Set<PCGSameSchedulingSet> computeSameSchedulingSets(List<PCGVisit> iVisits, PCGParameters iParameters) throws PcgException {
        return null;
    }
}
