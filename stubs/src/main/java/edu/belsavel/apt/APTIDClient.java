// Plain stand-in for the client of the proposal ID server. The server can't be had: no ID is
// given (null), as for an unreachable server.
package edu.belsavel.apt;

public class APTIDClient {

    /**
     * The next proposal ID for the investigator with iPiUniqueID, asked from the address iLocalIP.
     */
    public String getNextProposalID(String iPiUniqueID, String iLocalIP) {
        return null;
    }
}
