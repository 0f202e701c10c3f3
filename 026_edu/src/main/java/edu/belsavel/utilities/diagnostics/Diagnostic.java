/*
 * An immutable message that a DiagnosticSource raises about a Diagnosable, with a severity, text,
 * explanation and flags. The target Diagnosable may replace the requested severity during
 * construction, so getSeverity can differ from what the caller passed. Equality and hashing use
 * severity, text, explanation, source and target but not flags, so DiagnosableMapSupport treats
 * two diagnostics that differ only in flags as the same one. The static sets sort severities into
 * difference kinds and validation kinds.
 */
package edu.belsavel.utilities.diagnostics;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A diagnostic formed at one source intended to be displayed at some other object.
 */

public final class Diagnostic {

    /**
     * Null-safe filter: null diagnostics are dropped, and the rest defer to shouldDisplay.
     */
    public static final Predicate<Diagnostic> IS_SHOWABLE =
        iDiagnostic -> iDiagnostic != null && iDiagnostic.shouldDisplay();

    /**
     * ADDED, REMOVED and DIFFERENCE mark comparison results and share no member with the
     * validation set below.
     */
    public static Set<Severity> DIFFERENCE_SEVERITIES =
        Sets.immutableEnumSet(Severity.DIFFERENCE, Severity.REMOVED, Severity.ADDED);

    public static Set<Severity> VALIDATION_SEVERITIES =
        Sets.immutableEnumSet(Severity.INFORMATION, Severity.WARNING,
            Severity.ERROR, Severity.HEALTHSAFETY);

    public static Set<Severity> DANGER_INDICATING_SEVERITIES =
        Sets.immutableEnumSet(Severity.WARNING, Severity.ERROR, Severity.HEALTHSAFETY);

    public static final Severity
        NONE = Severity.NONE,
        INFORMATION = Severity.INFORMATION,
        WARNING = Severity.WARNING,
        ERROR = Severity.ERROR,
        HEALTHSAFETY = Severity.HEALTHSAFETY,

        ADDED = Severity.ADDED,
        REMOVED = Severity.REMOVED,
        DIFFERENCE = Severity.DIFFERENCE;

    public static Severity MAXSEVERITY = DIFFERENCE;

    private final Severity fSeverity;
    private final String fText;
    private final String fExplanation;
    private final Diagnosable fDiagnosable;
    private final DiagnosticSource fSource;
    private final Set<DiagnosticFlag> fDiagnosticFlags;

    public Diagnostic(DiagnosticSource iSource, Diagnosable iDiagnosable, Severity iSeverity, String iText, String iExplanation) {
        this(iSource, iDiagnosable, iSeverity, iText, iExplanation, Collections.emptySet());
    }

    public Diagnostic(
            DiagnosticSource iSource, Diagnosable iDiagnosable, Severity iSeverity, String iText, String iExplanation,
            Set<DiagnosticFlag> iFlags) {
        // NONE is rejected together with null, so every Diagnostic carries a real severity; both
        // cases throw NullPointerException.
        if ((iSeverity == null) || (iSeverity == Diagnostic.NONE))
            throw new NullPointerException();
        fSource = iSource;
        fDiagnosable = iDiagnosable;
        // Interning lets equal texts share one instance; equals still compares them with
        // Objects.equals.
        fText = iText == null ? null : iText.intern();
        fExplanation = iExplanation == null ? null : iExplanation.intern();

        // The target receives this object before fSeverity and the flags are assigned, so an
        // override must not depend on getSeverity or hasFlag. An empty Optional or a null target
        // keeps iSeverity; a target that turns ERROR into WARNING makes isSevere false.
        fSeverity = Optional.ofNullable(iDiagnosable)
                .flatMap(dable -> dable.overrideSeverity(this, iSeverity))
                .orElse(iSeverity);
        
        // Set.copyOf rejects a null set or null elements, and the copy keeps later changes to
        // iFlags from leaking in.
        fDiagnosticFlags = Set.copyOf(iFlags);
    }

    public DiagnosticSource getSource() {
        return fSource;
    }

    public Diagnosable getDiagnosable() {
        return fDiagnosable;
    }

    public Severity getSeverity() {
        return fSeverity;
    }

    public String getText() {
        return fText;
    }

    public String getExplanation() {
        return fExplanation;
    }

    public String getSeverityString() {
        return getSeverityString(fSeverity);
    }
    /**
     * A null flag returns false before reaching the set, because contains(null) on a Set.copyOf
     * result throws.
     */
    public boolean hasFlag(DiagnosticFlag iFlag) {
        return iFlag != null && fDiagnosticFlags.contains(iFlag);
    }

    /**
     * With no target, every diagnostic is shown; otherwise the target decides.
     */
    public boolean shouldDisplay() {
        if (getDiagnosable() == null) {
            return true;
        }
        return getDiagnosable().shouldDisplay(this);
    }

    protected String getDiagnosticSourceName() {
        return DiagnosticViews.getDiagnosticSourceName(this);
    }

    /**
     * Folds in the same fields that equals compares, each as result * 37 + hash and skipped when
     * null; flags are left out to match equals.
     */
    @Override
    public int hashCode() {
        int result = 17;
        if (fSeverity != null)
            result = 37 * result + fSeverity.hashCode();
        if (fText != null)
            result = 37 * result + fText.hashCode();
        if (fExplanation != null)
            result = 37 * result + fExplanation.hashCode();
        if (fSource != null)
            result = 37 * result + fSource.hashCode();
        if (fDiagnosable != null)
            result = 37 * result + fDiagnosable.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Diagnostic))
            return false;

        Diagnostic lDiag = (Diagnostic) obj;
        // Severity is compared with == because it is an enum, as the switch in getSeverityString
        // relies on.
        return
            fSeverity == lDiag.fSeverity &&
            Objects.equals(fText, lDiag.fText) &&
            Objects.equals(fExplanation, lDiag.fExplanation) &&
            Objects.equals(fSource, lDiag.fSource) &&
            Objects.equals(fDiagnosable, lDiag.fDiagnosable);
    }

    @Override
    public String toString() {
        return getSeverityString() +  " (" +  getDiagnosticSourceName() + "): " +
            DiagnosticViews.stripHTML(getText());
    }

    /**
     * Only ERROR and HEALTHSAFETY count, so WARNING and the difference severities never make a
     * diagnostic severe.
     */
    public boolean isSevere() {
        return fSeverity == Diagnostic.HEALTHSAFETY || fSeverity == Diagnostic.ERROR;
    }

    /**
     * The three difference severities share one label, NONE falls to Unknown, and a null argument
     * makes the switch throw NullPointerException.
     */
    public static String getSeverityString(Severity iSeverity) {
        String s;
        switch (iSeverity) {
            case REMOVED:
            case ADDED:
            case DIFFERENCE:
                s = "Difference";
                break;
            case HEALTHSAFETY:
                s = "Health and Safety";
                break;
            case ERROR:
                s = "Error";
                break;
            case WARNING:
                s = "Warning";
                break;
            case INFORMATION:
                s = "Informational";
                break;
            default:
                s = "Unknown";
                break;
        }
        return s;
    }

    /**
     * Flags compare by name, since a record derives equals from its component; toString shows only
     * that name.
     */
    public record DiagnosticFlag (String iName) {
        @Override
        public String toString() {
            return iName;
        }
    }
}
