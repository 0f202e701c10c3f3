package edu.belsavel.util.diagnostics;

import edu.belsavel.utilities.SimplePropertyChangeDispatcher;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * An object that holds diagnostics of this package, each under a key, and tells its listeners
 * when they change.
 */
public interface Diagnosable extends SimplePropertyChangeDispatcher {

    String getNameForDiagnostic();

    List<Diagnostic> getDiagnostics();

    Object getDiagnosticKey(Diagnostic iDiagnostic);

    Diagnostic addDiagnostic(Object iDiagKey, Diagnostic iDiagnostic);

    void removeDiagnostic(Object iDiagKey);

    Severity getMaximumDiagnosticSeverity();

    boolean hasErrors();

    void diagnosticChange(Diagnostic iOld, Diagnostic iNew);

    @Override
    void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    @Override
    void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener);

    /** False for a diagnostic the object's mask hides. */
    boolean shouldDisplay(Diagnostic iDiagnostic);
}
