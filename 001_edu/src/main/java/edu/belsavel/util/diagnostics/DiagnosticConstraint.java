/*
 * Binds a fixed text source to a constraint on one diagnosable and supplies it as the current text
 * source. The shorter constructors default the severity to ERROR and build a name from the target
 * and source strings, as in "Diag Constraint on X to ensure Y".
 */
package edu.belsavel.util.diagnostics;

public abstract class DiagnosticConstraint extends MultiTextDiagnosticConstraint {

    private final DiagnosticConstraintTextSource fSource;

    public DiagnosticConstraint(DiagnosticConstraintTextSource iSource, Diagnosable iDiagTarget) {
        this(iSource, iDiagTarget, Diagnostic.ERROR);
    }

    public DiagnosticConstraint(DiagnosticConstraintTextSource iSource, Diagnosable iDiagTarget, Severity iSeverity) {
        this(iSource, iDiagTarget, iSeverity, "Diag Constraint on " + iDiagTarget + " to ensure " + iSource);
    }

    public DiagnosticConstraint(DiagnosticConstraintTextSource iSource, Diagnosable iDiagTarget, Severity iSeverity, String iConstraintName) {
        super(iDiagTarget, iSeverity, iConstraintName);
        fSource = iSource;
    }

    @Override
    public DiagnosticConstraintTextSource getCurrentTextSource() {
        return fSource;
    }
}
