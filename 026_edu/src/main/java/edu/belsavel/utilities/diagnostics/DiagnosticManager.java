package edu.belsavel.utilities.diagnostics;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import edu.belsavel.CoSI.Cosi;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Utility methods to manage diagnostics.
 *
 */
public class DiagnosticManager {

    /*
     * Prevent construction.
     */
    private DiagnosticManager() {
        Cosi.completeInitialization(this, DiagnosticManager.class);
    }

    /**
     * Same as the overload below with no flags; an empty set is passed, never null.
     */
    public static Diagnostic addDiagnostic(Diagnosable iDiagnosable, Object iKey, DiagnosticSource iDiagnosticSource, Severity iSeverity, String iText, String iExplanation) {
        return addDiagnostic(iDiagnosable, iKey, iDiagnosticSource, iSeverity, iText, iExplanation, Collections.emptySet());
    }

    public static Diagnostic addDiagnostic(Diagnosable iDiagnosable, Object iKey, DiagnosticSource iDiagnosticSource, Severity iSeverity, String iText, String iExplanation, Set<Diagnostic.DiagnosticFlag> iFlags) {

        // A null diagnosable fails here with NullPointerException before any Diagnostic is built.
        Preconditions.checkNotNull(iDiagnosable);

        final Diagnostic lNew = new Diagnostic(iDiagnosticSource, iDiagnosable, iSeverity, iText, iExplanation, iFlags);
        // Returns what the diagnosable's addDiagnostic returns for iKey.
        return iDiagnosable.addDiagnostic(iKey, lNew);
    }

    /**
     * Adds or removes a diagnostic keyed by iTextSource. The diagnostic source
     * is an untracked source named iDiagnosticSourceName.
     *
     * @param iDiagnosable
     * @param iTextSource
     * @param iDiagnosticSourceName
     * @param iSeverity
     * @param iIsNeeded
     * @param iTextComponents
     */
    public static Diagnostic ensureDiagnostic(Diagnosable iDiagnosable, DiagnosticConstraintTextSource iTextSource, String iDiagnosticSourceName, Severity iSeverity, boolean iIsNeeded, Object... iTextComponents) {
        // The source is untracked: its added and removed callbacks do nothing and its identifier
        // is null.
        return ensureDiagnostic(iDiagnosable, iTextSource, new DiagnosticSource.DiagnosticSourceWithoutTracking(iDiagnosticSourceName), iSeverity, iIsNeeded, iTextComponents);
    }

    /**
     * If iIsNeeded is TRUE then it will add a diagnostic to the iDiagnosable.
     * It will use Diagnosable.removeDiagnostic(iTextSource) if iIsNeeded is
     * FALSE.
     *
     * @param iDiagnosable
     * @param iTextSource
     * @param iDiagnosticSource
     * @param iSeverity
     * @param iIsNeeded
     * @param iTextComponents
     */
    public static Diagnostic ensureDiagnostic(Diagnosable iDiagnosable, DiagnosticConstraintTextSource iTextSource, DiagnosticSource iDiagnosticSource, Severity iSeverity, boolean iIsNeeded, Object... iTextComponents) {
        // iTextSource is the key as well as the text generator; text and explanation are built
        // from iTextComponents even when iIsNeeded is false and the diagnostic is only removed.
        return ensureDiagnostic(iDiagnosable, iTextSource, iDiagnosticSource, iSeverity, iTextSource.getText(iTextComponents), iTextSource.getExplanation(iTextComponents), iIsNeeded);
    }

    /**
     * Adds or removes a diagnostic. The diagnostic source is an untracked
     * source named iDiagnosticSourceName.
     *
     * @param iDiagnosable
     * @param iKey
     * @param iDiagnosticSourceName
     * @param iSeverity
     * @param iText
     * @param iExplanation
     * @param iIsNeeded
     */
    static public Diagnostic ensureDiagnostic(Diagnosable iDiagnosable, Object iKey, String iDiagnosticSourceName, Severity iSeverity, String iText, String iExplanation, boolean iIsNeeded) {
        return ensureDiagnostic(iDiagnosable, iKey, new DiagnosticSource.DiagnosticSourceWithoutTracking(iDiagnosticSourceName), iSeverity, iText, iExplanation, iIsNeeded);
    }

    /**
     * If iIsNeeded is TRUE then it will add a diagnostic to the iDiagnosable. It will
     * use Diagnosable.removeDiagnostic(iKey) if iIsNeeded is FALSE.
     *
     * @param iDiagnosable
     * @param iKey
     * @param iDiagnosticSource
     * @param iSeverity
     * @param iText
     * @param iExplanation
     * @param iIsNeeded
     */
    static public Diagnostic ensureDiagnostic(Diagnosable iDiagnosable, Object iKey, DiagnosticSource iDiagnosticSource, Severity iSeverity, String iText, String iExplanation, boolean iIsNeeded) {
        // The same key is used for adding and removing, so a condition re-evaluated each time
        // switches one diagnostic on and off.
        Diagnostic lResult;
        if (iIsNeeded) {
            lResult = addDiagnostic(iDiagnosable, iKey, iDiagnosticSource, iSeverity, iText, iExplanation);
        } else {
            iDiagnosable.removeDiagnostic(iKey);
            // Removal always yields null, so a null result does not tell whether anything was
            // actually removed.
            lResult = null;
        }
        return lResult;
    }

    /**
     * Adds or removes a diagnostic. The diagnostic source is an untracked
     * source named iDiagnosticSourceName.
     *
     * @param iDiagnosable
     * @param iKey
     * @param iDiagnosticSourceName
     * @param iSeverity
     * @param iTextSupplier
     * @param iExplanationSupplier
     * @param iIsNeeded
     */
    static public Diagnostic ensureDiagnostic(Diagnosable iDiagnosable, Object iKey, String iDiagnosticSourceName, Severity iSeverity, Supplier<String> iTextSupplier, Supplier<String> iExplanationSupplier, boolean iIsNeeded) {
        return ensureDiagnostic(iDiagnosable, iKey, new DiagnosticSource.DiagnosticSourceWithoutTracking(iDiagnosticSourceName), iSeverity, iTextSupplier, iExplanationSupplier, iIsNeeded);
    }

    /**
     * If iIsNeeded is TRUE then it will add a diagnostic to the iDiagnosable. It will
     * use Diagnosable.removeDiagnostic(iKey) if iIsNeeded is FALSE.
     *
     * @param iDiagnosable
     * @param iKey
     * @param iDiagnosticSource
     * @param iSeverity
     * @param iTextSupplier used only if a diagnostic must be added
     * @param iExplanationSupplier used only if a diagnostic must be added
     * @param iIsNeeded
     *
     * @return null if no diagnostic is created; the added Diagnostic otherwise
     */
    static public Diagnostic ensureDiagnostic(Diagnosable iDiagnosable, Object iKey, DiagnosticSource iDiagnosticSource, Severity iSeverity, Supplier<String> iTextSupplier, Supplier<String> iExplanationSupplier, boolean iIsNeeded) {
        Diagnostic lResult;
        if (iIsNeeded) {
            // The suppliers are called only on this branch, so costly text is never built when the
            // diagnostic is being removed.
            lResult = addDiagnostic(iDiagnosable, iKey, iDiagnosticSource, iSeverity, iTextSupplier.get(), iExplanationSupplier.get());
        } else {
            iDiagnosable.removeDiagnostic(iKey);
            lResult = null;
        }
        return lResult;
    }

    /**
     * Look through all diagnostics of iDiagnosible and return the highest severity
     *
     * @param iDiagnosible
     * @return the maximum severity of any Diagnostic of iDiagnosible
     */
    @Deprecated
    static public Severity getMaximumDiagnosticSeverity(Diagnosable iDiagnosible) {
        // Starting at NONE makes a diagnosable with no diagnostics report NONE.
        int lMaxSeverity = Diagnostic.NONE.getSeverityNumber();

        for (Iterator<Diagnostic> lIter = iDiagnosible.getDiagnostics().iterator(); lIter.hasNext();) {
            lMaxSeverity = Math.max((lIter.next()).getSeverity().getSeverityNumber(), lMaxSeverity);
        }

        return Severity.getSeverityFromNumber(lMaxSeverity);
    }

    /**
     * @param iDiagnosible
     * @return true if iDiagnosible has Diagnostics at the Error level or
     * higher, up to Health and Safety.
     */
    static public boolean hasErrors(Diagnosable iDiagnosible) {
        // Uses the diagnosable's own maximum, not the deprecated static helper above.
        Severity lMaxSeverity = iDiagnosible.getMaximumDiagnosticSeverity();
        // Both bounds are inclusive; a severity numbered above HEALTHSAFETY does not count as an
        // error.
        return ((lMaxSeverity.getSeverityNumber() >= Diagnostic.ERROR.getSeverityNumber()) && (lMaxSeverity.getSeverityNumber() <= Diagnostic.HEALTHSAFETY.getSeverityNumber()));
    }

    /**
     * Return true if none of the non-null Diagnosables has errors.
     *
     * @param iDoWeHaveErrors
     * @return true if none of the non-null Diagnosables has errors
     */
    static public boolean isErrorFree(List<? extends Diagnosable> iDoWeHaveErrors) {

        // An empty list gives true, null elements are skipped, and a null list throws
        // NullPointerException.
        for (Diagnosable lDiag : iDoWeHaveErrors) {
            if (lDiag != null && hasErrors(lDiag)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param iDiagnosible
     * @return true if iDiagnosible has any diagnostics.
     */
    static public boolean hasDiagnostics(Diagnosable iDiagnosible) {
        // Strictly above NONE, so diagnostics whose severity number equals NONE's are not counted.
        return (iDiagnosible.getMaximumDiagnosticSeverity().getSeverityNumber() > Diagnostic.NONE.getSeverityNumber());
    }

}
