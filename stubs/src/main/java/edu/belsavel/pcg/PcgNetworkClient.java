// Plain stand-in for the network client of the constraint generator service (PCG), which computes
// ephemerides, guide stars and scheduling constraints. The service can't be had: each request gets
// no answer (null), as from an unreachable server.
package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGEphemeris;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGParameters;

public final class PcgNetworkClient {

    private PcgNetworkClient() {
    }

    /**
     * The ephemeris of iTarget over the window of iParameters.
     */
    public static PCGEphemeris generateEphemeris(PCGMovingTarget iTarget, PCGParameters iParameters) throws PcgException {
        return null;
    }
}
