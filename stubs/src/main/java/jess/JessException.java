// Plain stand-in for the Jess rule engine (jess), which no registry serves: an engine error.
package jess;

public class JessException extends Exception {
    private static final long serialVersionUID = 1L;

    public JessException(String iRoutine, String iMessage, String iData) {
        super(iRoutine + ": " + iMessage + " " + iData);
    }
}
