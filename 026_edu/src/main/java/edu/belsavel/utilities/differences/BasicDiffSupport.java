/*
 * Keeps one object's diagnostics in a keyed map and reports changes to them to property listeners.
 * Adding, removing and looking up diagnostics go straight to the DiagnosableMapSupport. Severity
 * and error questions go to the static DiagnosticManager, which is handed this object.
 * diagnosticChange turns a change into a DIAGNOSTICS property event for the listeners registered
 * here.
 */
package edu.belsavel.utilities.differences;

import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosableMapSupport;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * The diagnostics of a Diffable that is not a document element, such as a link: a Diffable holds
 * one and hands its diagnostic calls on to it.
 */
public class BasicDiffSupport implements Diagnosable {

    /**
     * Events fired here carry this object as their source, not the map.
     */
    private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

    private final DiagnosableMapSupport fDiagnosticMap;

    private final String fName;

    public BasicDiffSupport(String iName) {
        fName = iName;
        // The map is named after this object with a fixed prefix: the name "A" gives "Diag map
        // support: A".
        fDiagnosticMap = new DiagnosableMapSupport("Diag map support: " + fName);
    }

    @Override
    public String getNameForDiagnostic() {
        return fName;
    }

    @Override
    public boolean shouldDisplay(Diagnostic iDiagnostic) {
        // No diagnostic is held back from display by this object.
        return true;
    }

    @Override
    public List<Diagnostic> getDiagnostics() {
        return fDiagnosticMap.getDiagnostics();
    }

    @Override
    public Object getDiagnosticKey(Diagnostic iFindMyKey) {
        return fDiagnosticMap.getKey(iFindMyKey);
    }

    @Override
    public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
        return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
    }

    @Override
    public void removeDiagnostic(Object iKey) {
        fDiagnosticMap.removeDiagnostic(iKey);
    }

    @Override
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    @Override
    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    /** True when a difference (added, removed or changed) is among the diagnostics. */
    public boolean hasDifferences(boolean iIncludeChildren) {
        // Compares severity numbers, so any diagnostic whose severity number is at least that of
        // ADDED counts as a difference.
        return getMaximumDiagnosticSeverity().getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber();
    }

    @Override
    public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
        // Both diagnostics travel as the old and new values of one DIAGNOSTICS event;
        // PropertyChangeSupport fires nothing when both are non-null and equal.
        fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, DIAGNOSTICS, iOldDiag, iNewDiag));
    }

    @Override
    public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        // Removing first keeps a listener from being registered twice for one property.
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
        fPropertyChangeSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    @Override
    public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
    }
}
