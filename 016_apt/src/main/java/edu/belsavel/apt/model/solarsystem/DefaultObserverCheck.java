/*
 * Validation rule that raises a warning when an observing window names an observer other than the
 * default, noting that times are as seen from that observer; subclasses decide what counts as
 * default.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;

public abstract class DefaultObserverCheck extends Validater {

    public DefaultObserverCheck(String iTelescopeName) {
        super(new String[]{"Observer", "Observer (optional)"},
                "Non-default observer.",
                "When selecting a non-default observer, please keep in mind that the resulting time windows will be " +
                        "as seen at the specified observing location. Due to light travel time, the same event will be " +
                        "seen at a different time by " + iTelescopeName + ".",
                WARNING);

    }


    public abstract boolean isDefault(String iObserver);

    public boolean requiresDiagnostic(Diagnosable iDiag) {
        // Assumes the diagnosable is an ObservingWindowSpec; a missing observer field or a blank
        // observer raises nothing.
        if (((ObservingWindowSpec) iDiag).getObserverField() == null) { 
            return false;
        }
        String lObserver = ((ObservingWindowSpec) iDiag).getObserverField().getValueAsString();
        return !lObserver.equals("") && !isDefault(lObserver);
    }

    protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
        // The warning is attached to the observer field.
        return (Diagnosable)(((ObservingWindowSpec)iObject).getObserverField());
    }

}
