package edu.belsavel.utilities.diagnostics;

/**
 * A diagnostic constraint that uses strings with multiple versions,
 * generally varying between plural and non plural versions.
 */
public abstract class MultiTextDiagnosticConstraint extends GeneralDiagnosticConstraint {

	// Use a fixed severity.
    final private Severity fSeverity;

    /**
     * The name goes to the superclass, which interns it when non-null.
     */
    MultiTextDiagnosticConstraint(Diagnosable iDiagTarget, Severity iSeverity, String iName) {
    	super(iDiagTarget, iName);
    	fSeverity = iSeverity;
    }

    public MultiTextDiagnosticConstraint(Diagnosable iDiagTarget, Severity iSeverity) {
        // Default name is built from the target's toString().
        this(iDiagTarget, iSeverity,"MultiText Diag Constraint on " + iDiagTarget);
    }

    public MultiTextDiagnosticConstraint(Diagnosable iDiagTarget) {
        // Severity defaults to ERROR.
        this(iDiagTarget, Diagnostic.ERROR);
    }
    
	@Override
	public Severity getSeverity() {
		return fSeverity;
	}
}
