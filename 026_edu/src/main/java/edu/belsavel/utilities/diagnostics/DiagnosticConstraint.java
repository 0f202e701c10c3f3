/*
 * Ties one fixed DiagnosticConstraintTextSource to MultiTextDiagnosticConstraint, reporting it as
 * the current text source and taking the constraint's flags from it. The shorter constructors
 * default the severity to ERROR and build the constraint name from the target's and source's
 * string forms.
 */
package edu.belsavel.utilities.diagnostics;

import java.util.Set;

public abstract class DiagnosticConstraint extends MultiTextDiagnosticConstraint {

    private final DiagnosticConstraintTextSource fSource;

    public DiagnosticConstraint(DiagnosticConstraintTextSource iSource, Diagnosable iDiagTarget) {
        this(iSource, iDiagTarget, Diagnostic.ERROR);
    }

    public DiagnosticConstraint(DiagnosticConstraintTextSource iSource, Diagnosable iDiagTarget, Severity iSeverity) {
        this(iSource, iDiagTarget, iSeverity, "Diag Constraint on " + iDiagTarget + " to ensure " + iSource);
    }

    public DiagnosticConstraint(DiagnosticConstraintTextSource iSource, Diagnosable iDiagTarget, Severity iSeverity,
                                String iConstraintName) {
        super(iDiagTarget, iSeverity, iConstraintName);
        fSource = iSource;
    }

    @Override
    public DiagnosticConstraintTextSource getCurrentTextSource() {
        return fSource;
    }

    @Override
    public Set<Diagnostic.DiagnosticFlag> getFlags() {
        // With the interface default, this is an empty set.
        return fSource.getFlags();
    }
}
