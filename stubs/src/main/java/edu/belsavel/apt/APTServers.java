// Plain stand-in for the facade through which the program reaches the observatory's servers:
// proposal submission and IDs, the address directory, MOSS and Horizons, the cycle server, the
// missions' status servers, the pure parallel slot, association candidate and parallel opportunity
// servers, and ProPer. Those servers can't be had: every connection attempt fails (the program is
// off-line) and each client answers as an unreachable server does, with null.
package edu.belsavel.apt;

import edu.belsavel.apt.horizons.client.HorizonsClient;
import edu.belsavel.apt.jwst.AssociationCandidatesServer;
import edu.belsavel.apt.jwst.PureParallelSlotServer;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class APTServers {

    public enum Mission {
        HST,
        JWST,
        ROMAN
    }

    public enum Phase {
        PHASEI,
        PHASEII
    }

    private APTServers() {
    }

    /**
     * Called before a connection attempt, so that an earlier failure does not block it.
     */
    public static void setOnLine(boolean iOnLine) {
        ConnectionManager.setOnLine(iOnLine);
    }

    /**
     * The client of the address directory. iInteractive: the user may be told of a failure.
     */
    public static AddressClient address(boolean iInteractive) {
        ConnectionManager.connectionFailed("address server", iInteractive);
        return new AddressClient();
    }

    public static HorizonsClient horizons(boolean iInteractive) {
        ConnectionManager.connectionFailed("Horizons server", iInteractive);
        return new HorizonsClient();
    }

    public static MOSSClient moss(boolean iInteractive) {
        ConnectionManager.connectionFailed("MOSS server", iInteractive);
        return new MOSSClient();
    }

    public static APTSubmissionClient submission(Mission iMission, Phase iPhase, boolean iTestMode, boolean iInteractive) {
        ConnectionManager.connectionFailed(iMission + " submission server", iInteractive);
        return new APTSubmissionClient();
    }

    public static APTIDClient id(Mission iMission, boolean iTestMode, boolean iInteractive) {
        ConnectionManager.connectionFailed(iMission + " proposal ID server", iInteractive);
        return new APTIDClient();
    }

    public static APTCycleServer aptCycle(Mission iMission, boolean iInteractive) {
        return unreachable(APTCycleServer.class, "cycle server", iInteractive);
    }

    public static edu.belsavel.apt.hst.StatusServer hstStatus(boolean iInteractive) {
        return unreachable(edu.belsavel.apt.hst.StatusServer.class, "HST status server", iInteractive);
    }

    /**
     * iProperties (may be null) name another server than the usual one.
     */
    public static edu.belsavel.apt.jwst.StatusServer jwstStatus(Properties iProperties, boolean iInteractive) {
        return unreachable(edu.belsavel.apt.jwst.StatusServer.class, "JWST status server", iInteractive);
    }

    public static PureParallelSlotServer jwstParallel(Properties iProperties, boolean iInteractive) {
        return unreachable(PureParallelSlotServer.class, "JWST pure parallel slot server", iInteractive);
    }

    public static AssociationCandidatesServer associationCandidates(Properties iProperties, boolean iInteractive) {
        return unreachable(AssociationCandidatesServer.class, "JWST association candidates server", iInteractive);
    }

    public static edu.belsavel.apt.roman.StatusServer romanStatus(Properties iProperties, boolean iInteractive) {
        return unreachable(edu.belsavel.apt.roman.StatusServer.class, "Roman status server", iInteractive);
    }

    public static OpportunityClient opportunity(boolean iInteractive) {
        ConnectionManager.connectionFailed("HST parallel opportunity server", iInteractive);
        return new OpportunityClient();
    }

    public static ProperClient proper(boolean iInteractive) {
        ConnectionManager.connectionFailed("ProPer server", iInteractive);
        return new ProperClient();
    }

    /**
     * Whether the program runs on the observatory's own (operations) servers: never here.
     */
    public static boolean getLocalServer() {
        return false;
    }

    /**
     * A client of the server iServer that can't be reached: every lookup answers null, and a lookup
     * that answers a number fails with IllegalStateException.
     */
    private static <S> S unreachable(Class<S> iServer, String iName, boolean iInteractive) {
        ConnectionManager.connectionFailed(iName, iInteractive);
        return iServer.cast(Proxy.newProxyInstance(iServer.getClassLoader(), new Class<?>[]{iServer},
                (iProxy, iMethod, iArgs) -> switch (iMethod.getName()) {
                    case "toString" -> "client of the unreachable " + iName;
                    case "hashCode" -> System.identityHashCode(iProxy);
                    case "equals" -> iProxy == iArgs[0];
                    default -> {
                        if (iMethod.getReturnType().isPrimitive() && iMethod.getReturnType() != void.class) {
                            throw new IllegalStateException("The " + iName + " can't be reached.");
                        }
                        yield null;
                    }
                }));
    }

    /**
     * Finds the HST parallel opportunities of a cycle, each as its fields by name ("ID", ...);
     * null means the server was not reached.
     */
    public static final class OpportunityClient {

        public Collection<Map<String, String>> findOpportunities(Integer iCycle) {
            return null;
        }

        /**
         * The opportunity assigned to the observation (empty when none is).
         */
        public Map<String, String> getAssignedOpportunity(String iObservationID) {
            return null;
        }
    }

    /**
     * Asks ProPer who the investigators of a program are; null means ProPer was not reached.
     */
    public static final class ProperClient {

        public Set<String> getInvestigators(Mission iMission, Integer iProgramId, String iCategory) {
            return null;
        }
    }

    /**
     * Looks up investigators' addresses in the directory; null means the directory was not
     * reached.
     */
    public static final class AddressClient {

        /**
         * The addresses whose last name starts with iLastNameStart, each as its fields (last name
         * first, unique ID last).
         */
        public List<String[]> lookupAddress(String iLastNameStart) {
            return null;
        }

        /**
         * The address of the investigator with iUniqueID, as its fields (last name first).
         */
        public String[] lookupUniqueAddress(String iUniqueID) {
            return null;
        }

        /**
         * The one address matching an investigator given as address fields (last name first,
         * unique ID last and empty), as its fields; null when there is no single match.
         */
        public String[] lookupUniqueAddress(String[] iInvestigator) {
            return null;
        }
    }
}
