// Stand-in for a body found by the Horizons service (see HorizonsClient): its name, NAIF (SPK) ID,
// primary designation and aliases.
package edu.belsavel.apt.horizons.client;

public class HorizonsSpkId {

    private final String fObjectName;
    private final String fSpkId;
    private final String fDesignation;
    private final String fAliases;

    public HorizonsSpkId(String iObjectName, String iSpkId, String iDesignation, String iAliases) {
        fObjectName = iObjectName;
        fSpkId = iSpkId;
        fDesignation = iDesignation;
        fAliases = iAliases;
    }

    public String getObjectName() {
        return fObjectName;
    }

    public String getSpkId() {
        return fSpkId;
    }

    public String getDesignation() {
        return fDesignation;
    }

    public String getAliases() {
        return fAliases;
    }
}
