package edu.belsavel.apt.hst;

/**
 * The HST status server: the status of a proposal's scheduling units (visits), its cycle and its
 * allocation, as the database holds them. APTServers.hstStatus gives its client; each lookup
 * answers null when the server can't be reached.
 */
public interface StatusServer {

    /**
     * The status of a scheduling unit, from preparation to execution.
     */
    enum Su_Status {
        IN_PREPARATION,
        FLIGHT_READY,
        ABOUT_TO_SCHEDULE,
        RESERVED,
        EXECUTION_IMMINENT,
        BASELINED,
        EXECUTED,
        WITHDRAWN,
        UNKNOWN,
        ERROR
    }

    /**
     * The cycle the database gives the proposal.
     */
    Integer lookupCycleNumberFromDB(Integer iProposalId);

    /**
     * The number of the proposal's last edit by the observatory.
     */
    Integer lookupBelsaVelEditNumberFromDB(int iProposalId);

    /**
     * The orbits allocated to the proposal and to its relatives of the same cycle.
     *
     * @throws IllegalStateException when the server can't be reached
     */
    int getOrbitsForProposalAndThisCycleRelatives(int iProposalId);

    /**
     * The orbits the TAC allocated: primary orbits in entries 0 and 1, parallel orbits in entry 2,
     * and repeat orbits in an optional entry 3.
     */
    int[] lookupTACAllocation(Integer iProposalId);

    /**
     * One row per given visit, in the same order (null for a visit the server doesn't know): the
     * status name, the execution time in seconds since 1980 (or null), the execution roll in degrees
     * (or null), and, for a special calibration visit, a fourth entry.
     */
    String[][] lookupMultipleStatus(int iProposalId, String[] iVisitIds);

    /**
     * Every scheduling unit of the proposal as pairs of entries: the visit number, then the name of
     * its Su_Status. iTimeoutSeconds bounds the wait for the answer.
     */
    String[] lookupAllSuStatusForProp(Integer iProposalId, int iTimeoutSeconds);
}
