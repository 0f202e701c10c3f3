package edu.belsavel.utilities.diagnostics;

import edu.belsavel.utilities.SimplePropertyChangeDispatcher;

/**
 * The <code>ListeningDiagnosticConstraint</code> is a subclass of {@link DiagnosticConstraint}
 * that adds itself as a property change listener to each property named in the variable length
 * argument of the constructor, so that the properties to listen to are listed together with the
 * constraint instead of in separate calls to addPropertyChangeListener.  Unless another dispatcher
 * is given, the listeners are added to the diagnostic target.
 */
public abstract class ListeningDiagnosticConstraint extends DiagnosticConstraint {

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource source,	Diagnosable diagTarget, String... iProperties) {
        // Severity defaults to Diagnostic.ERROR.
        this(source, diagTarget, Diagnostic.ERROR, iProperties);
    }

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource source,	Diagnosable diagTarget, Severity iSeverity, String... iProperties) {
        // The diagnostic target doubles as the dispatcher whose properties are listened to.
        this(source, diagTarget, diagTarget, iSeverity, iProperties);
    }

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource source,	Diagnosable diagTarget, SimplePropertyChangeDispatcher iToListenTo, Severity iSeverity, String... iProperties) {

        super(source, diagTarget, iSeverity);

        // Registers after the superclass is built. One listener per named property, and none if no
        // names are given.
        for (String lProperty : iProperties) {
            iToListenTo.addPropertyChangeListener(lProperty, this);
        }
    }

}
