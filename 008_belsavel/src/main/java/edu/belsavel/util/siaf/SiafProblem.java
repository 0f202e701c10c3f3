/*
 * Carries one problem report about a SiafEntry: the entry, a severity, a short message and an
 * optional longer text. All four are set in the constructor and read back through getters;
 * toString joins them for display.
 */
package edu.belsavel.util.siaf;

/**
 * Encapsulates a problem found in a SiafEntry.
 *
 */

public class SiafProblem {
    private SiafEntry fEntry = null;
    private Severity fSeverity = null;
    private String fMessage = null;
    private String fLongMessage = null;

    public SiafProblem(SiafEntry entry, Severity severity, String message, String longMessage) {
        fEntry = entry;
        fSeverity = severity;
        fMessage = message;
        fLongMessage = longMessage;
    }

    @Override
    public String toString() {
        // Produces, for example, "WARNING:  NAME:  msg" with the long text on a new line. A null
        // entry, message or long message is left out, but a null severity prints as "null".
        String result = fSeverity + ":  ";
        if (fEntry != null) {
            result += fEntry.AperName + ":  ";
        }
        if (fMessage != null) {
            result += fMessage;
        }
        if (fLongMessage != null) {
            result += "\n" + fLongMessage;
        }
        return result;
    }

    public SiafEntry getEntry() {
        return fEntry;
    }

    public Severity getSeverity() {
        return fSeverity;
    }

    public String getMessage() {
        return fMessage;
    }

    public String getLongMessage() {
        return fLongMessage;
    }

    public enum Severity {
        DEBUG, INFO, WARNING, ERROR
    }
}
