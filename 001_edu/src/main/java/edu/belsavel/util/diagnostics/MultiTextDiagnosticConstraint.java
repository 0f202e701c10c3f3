/*
 * Fixes the severity once at construction and returns it from every getSeverity call, leaving
 * text, arguments and the need check to subclasses.
 */
package edu.belsavel.util.diagnostics;

/**
 * A general diagnostic constraint with a fixed severity.
 */
public abstract class MultiTextDiagnosticConstraint  extends GeneralDiagnosticConstraint {

    private final Severity fSeverity;

    MultiTextDiagnosticConstraint(Diagnosable iDiagTarget, Severity iSeverity, String iName) {
        super(iDiagTarget, iName);
        fSeverity = iSeverity;
    }

    public MultiTextDiagnosticConstraint(Diagnosable iDiagTarget, Severity iSeverity) {
        // The default name embeds the target's toString value.
        this(iDiagTarget, iSeverity, "MultiText Diag Constraint on " + iDiagTarget);
    }

    public MultiTextDiagnosticConstraint(Diagnosable iDiagTarget) {
        // The severity defaults to Diagnostic.ERROR.
        this(iDiagTarget, Diagnostic.ERROR);
    }

    @Override
    public Severity getSeverity() {
        return fSeverity;
    }
}
