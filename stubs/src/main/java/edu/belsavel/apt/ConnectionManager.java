// Plain stand-in for the connection state of the facade through which the program reaches the
// observatory's servers (see APTServers). Those servers can't be had, so every connection attempt
// fails and the program works off-line.
package edu.belsavel.apt;

import gov.nasa.gsfc.util.MessageLogger;

public final class ConnectionManager {

    private static volatile boolean sOnLine = false;
    private static volatile boolean sWarningGiven = false;

    private ConnectionManager() {
    }

    /**
     * Whether the last attempt to reach a server succeeded.
     */
    public static boolean isOnLine() {
        return sOnLine;
    }

    /**
     * Whether the user has already been told that the servers can't be reached, so that callers
     * need not tell them again.
     */
    public static boolean wasWarningGiven() {
        return sWarningGiven;
    }

    static void setOnLine(boolean iOnLine) {
        sOnLine = iOnLine;
    }

    /**
     * Records a failed attempt to reach iServer; an interactive caller's user is told once.
     */
    static void connectionFailed(String iServer, boolean iInteractive) {
        sOnLine = false;
        if (iInteractive && !sWarningGiven) {
            sWarningGiven = true;
            MessageLogger.getInstance().writeWarning(ConnectionManager.class, "The " + iServer + " can't be reached; working off-line.");
        }
    }
}
