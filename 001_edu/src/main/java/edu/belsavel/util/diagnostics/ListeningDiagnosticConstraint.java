/*
 * A diagnostic constraint that registers itself on the given dispatcher as a listener for each
 * named property, so changes to those properties notify it. The shorter constructors use the
 * diagnosable target as the dispatcher and default the severity to Diagnostic.ERROR.
 */
package edu.belsavel.util.diagnostics;

import edu.belsavel.utilities.SimplePropertyChangeDispatcher;

public abstract class ListeningDiagnosticConstraint extends DiagnosticConstraint {

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource source, Diagnosable diagTarget, String... iProperties) {
        this(source, diagTarget, Diagnostic.ERROR, iProperties);
    }

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource source, Diagnosable diagTarget, Severity iSeverity, String... iProperties) {
        this(source, diagTarget, diagTarget, iSeverity, iProperties);
    }

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource source, Diagnosable diagTarget,
            SimplePropertyChangeDispatcher iToListenTo, Severity iSeverity, String... iProperties) {
        super(source, diagTarget, iSeverity);
        // An empty property list registers nothing.
        for (String lProperty : iProperties) {
            iToListenTo.addPropertyChangeListener(lProperty, this);
        }
    }
}
