// Stand-in for the factory of requests to the constraint generator service (PCG; see
// PcgNetworkClient, which can't reach the service): it fills the request settings it is given.
package edu.belsavel.jwst;

import edu.belsavel.pcg.model.PCGParameters;

import java.util.Date;

public final class PcgFactory {

    private PcgFactory() {
    }

    /**
     * The settings of a request for proposal iProposalID over the window iStart to iEnd. The last
     * argument is a request option of the service; as no request is sent, it is not kept.
     */
    public static PCGParameters makePCGParameters(Integer iProposalID, Date iStart, Date iEnd, boolean iOption) {
        PCGParameters lParameters = new PCGParameters();
        lParameters.setProposalID(iProposalID);
        lParameters.setStart(iStart);
        lParameters.setEnd(iEnd);
        return lParameters;
    }
}
