package edu.belsavel.util.diagnostics;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.util.io.DiagnosticPropertiesBundle;

/**
 * Keeps at most one diagnostic on the target, keyed by the text source that was current when it
 * was added.
 */
public abstract class GeneralDiagnosticConstraint extends Constraint implements DiagnosticSource {

    /**
     * Static: one priority for all these constraints. getPriority reads it on every call, so a
     * change affects existing instances.
     */
    private static int CONSTRAINT_PRIORITY = 0;

    private final Diagnosable fDiagTarget;

    public static void setConstraintPriority(int iNewPriority) {
        CONSTRAINT_PRIORITY = iNewPriority;
    }

    private DiagnosticConstraintTextSource fCurrentSource = null;

    /**
     * Make a constraint that creates or removes a single diagnostic, according to the value returned by {@link #isDiagNeeded()}.
     */
    public GeneralDiagnosticConstraint(Diagnosable iDiagTarget, String iName) {
        super(iDiagTarget, (iName == null ? null : iName.intern()));
        fDiagTarget = iDiagTarget;
    }

    public abstract Object[] getDiagStringArgs();

    /**
     * True if the diagnostic should be created, false if it should not.  This
     * should not cause any changes to values in your data.
     */
    public abstract boolean isDiagNeeded();

    public abstract DiagnosticConstraintTextSource getCurrentTextSource();

    public abstract Severity getSeverity();

    @Override
    public final DiagnosticConstraintTextSource getIdentifier() {
        return fCurrentSource;
    }

    @Override
    public String getDiagnosticSourceName() {
        // The instanceof check already rejects null. The text source gives the name only if it is
        // also a DiagnosticSource.
        return getIdentifier() != null && getIdentifier() instanceof DiagnosticSource
                ? ((DiagnosticSource) getIdentifier()).getDiagnosticSourceName()
                : "Form";
    }

    @Override
    final public void run() {
        if (!isDiagNeeded()) {
            // Removes by the previous key, which may be null if no diagnostic was made yet.
            fDiagTarget.removeDiagnostic(getIdentifier());
            fCurrentSource = null;
        } else {
            if (getIdentifier() != null) {
                // Compared by identity. The old diagnostic must be removed while fCurrentSource
                // still holds its key, or nothing could remove it later.
                if (getCurrentTextSource() != getIdentifier()) {
                    // if the text source changes, remove the diagnostic made with the old one
                    fDiagTarget.removeDiagnostic(getIdentifier());
                }
            }
            // Must be set before addDiagnostic, because getText and getExplanation read
            // getIdentifier(). getCurrentTextSource must not return null when a diagnostic is
            // needed.
            fCurrentSource = getCurrentTextSource();
            DiagnosticManager.addDiagnostic(fDiagTarget,
                    getIdentifier(),
                    this,
                    getSeverity(),
                    getText(),
                    getExplanation());
        }
    }

    private String getText() {
        // getDiagStringArgs is called separately for text and explanation, so it should return the
        // same arguments each time.
        return getIdentifier().getText(DiagnosticPropertiesBundle.preformat(getIdentifier().getFormatters(), getDiagStringArgs()));
    }

    private String getExplanation() {
        return getIdentifier().getExplanation(DiagnosticPropertiesBundle.preformat(getIdentifier().getFormatters(), getDiagStringArgs()));
    }

    @Override
    protected int getPriority() {
        return CONSTRAINT_PRIORITY;
    }

    @Override
    public void diagnosticAdded(Object iKey, Diagnostic diag) {
    }

    @Override
    public void diagnosticRemoved(Object iKey, Diagnostic diag) {
    }
}
