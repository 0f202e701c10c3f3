// Plain stand-in for the facade through which the program reaches the observatory's servers:
// proposal submission and IDs, the address directory, MOSS and Horizons. Those servers can't be
// had: every connection attempt fails (the program is off-line) and each client answers as an
// unreachable server does, with null.
package edu.belsavel.apt;

import edu.belsavel.apt.horizons.client.HorizonsClient;

import java.util.List;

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
    }
}
