// Plain stand-in for the client of the Horizons solar-system ephemeris service, which resolves
// minor-body names and gives their orbital elements. The service can't be had: every query
// answers null, as for an unreachable server.
package edu.belsavel.apt.horizons.client;

import java.util.List;
import java.util.Map;

public class HorizonsClient {

    /**
     * The bodies that match iQuery (a name, NAIF ID or designation, URL-encoded).
     */
    public List<HorizonsSpkId> queryHorizonsCgi(String iQuery) {
        return null;
    }

    /**
     * The orbital elements of the body with the NAIF ID iHorizonsId, as text.
     */
    public Map<HorizonsOrbitalElements, String> queryOrbitalElements(String iHorizonsId) {
        return null;
    }
}
