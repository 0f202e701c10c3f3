package edu.belsavel.utilities.diagnostics;

import edu.belsavel.utilities.SimplePropertyChangeDispatcher;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Optional;

/**
 * Something that may wish to display diagnostics.
 */

public interface Diagnosable extends SimplePropertyChangeDispatcher {

    String getNameForDiagnostic();

    List<Diagnostic> getDiagnostics();

    /**
     * Returns the key under which the given Diagnostic was added.
     */
    Object getDiagnosticKey(Diagnostic iDiagnostic);

    Diagnostic addDiagnostic(Object iDiagKey, Diagnostic iDiagnostic);

    void removeDiagnostic(Object iDiagKey);

    /**
     * Returns the highest severity of the VALIDATION Diagnostics.
     */
    @Deprecated
    Severity getMaximumDiagnosticSeverity();

    /**
     * Returns true if at least one VALIDATION Diagnostic is severe.
     */
    boolean hasErrors();

    /**
     * A literal, so it is interned. Any identity comparison of property names, such as
     * watchingProperty, matches this constant.
     */
    public static String DIAGNOSTICS = "Diagnostics";

    /** This allows an object to send additional events to any listeners. */
    void diagnosticChange(Diagnostic iOld, Diagnostic iNew);

    /**
     * 
     * @param iPropertyName The field name to listen to.
     */
    @Override
    void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    @Override
    void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    /**
     * Include this method for things that would want to filter out noise from some diagnostics.
     * @param iDiagnostic the Diagnostic to check
     * @return whether the Diagnostic should be displayed
     */
    boolean shouldDisplay(Diagnostic iDiagnostic);

    /**
     * Used if this object thinks that an override to the severity is necessary. 
     * Implementations can check the Diagnostic for extra details.
     * This can let a known Diagnostic get marked as a warning to reduce some of the noise.
     */
    default Optional<Severity> overrideSeverity(Diagnostic iDiagnostic, Severity iSeverity){
        // Called from the Diagnostic constructor before that Diagnostic's severity and flags are
        // assigned. Implementations should read only its source, target, text and explanation. An
        // empty result keeps iSeverity.
        return Optional.empty();
    }
}
