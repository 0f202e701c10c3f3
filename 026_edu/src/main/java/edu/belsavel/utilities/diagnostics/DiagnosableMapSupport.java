/*
 * Holds the diagnostics attached to one object under caller-chosen keys, in insertion order, and
 * passes each change on to the diagnostics' sources and Diagnosables. Each map access is
 * synchronized on the map, but the callbacks run after that lock is released. A simulated
 * property, named from the constructor argument, is marked accessed on reads and marked changed on
 * each store and on each removal that finds an entry.
 */
package edu.belsavel.utilities.diagnostics;

import edu.belsavel.CoSI.CosiSimulatedProperty;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DiagnosableMapSupport {

    private final Map<Object, Diagnostic> fDiagnosticMap;

    private final CosiSimulatedProperty fFakeCosiProperty;

    public DiagnosableMapSupport(String iName) {
        fFakeCosiProperty = CosiSimulatedProperty.named("Diag Support " + iName);
        fDiagnosticMap = new LinkedHashMap<>(4);
    }

    public List<Diagnostic> getDiagnostics() {
        fFakeCosiProperty.valueAccessed();
        synchronized (fDiagnosticMap) {
            Collection<Diagnostic> lValues = fDiagnosticMap.values();
            if (lValues != null) {
                return new Vector<>(fDiagnosticMap.values());
            }
        }
        return new Vector<>(0);
    }

    /**
     * Re-adding a diagnostic equal to the one stored under the key returns the stored one with no
     * notifications. Otherwise any old entry is removed first, which tells its source, and then
     * the new one is stored and its source is told it was added. Its Diagnosable gets one
     * diagnosticChange(old, new) covering both steps, so the new diagnostic must have a non-null
     * Diagnosable.
     */
    public Diagnostic addDiagnostic(Object iDiagKey, Diagnostic iDiagnostic) {
        synchronized (fDiagnosticMap) {
            Diagnostic lExistingDiag = fDiagnosticMap.get(iDiagKey);
            if (iDiagnostic.equals(lExistingDiag)) {
                return lExistingDiag;
            }
        }

        Diagnostic lOld = _removeDiagnostic(iDiagKey);
        synchronized (fDiagnosticMap) {
            fDiagnosticMap.put(iDiagKey, iDiagnostic);
        }
        fFakeCosiProperty.valueChanged();

        if (iDiagnostic.getSource() != null) {
            iDiagnostic.getSource().diagnosticAdded(iDiagKey, iDiagnostic);
        }
        iDiagnostic.getDiagnosable().diagnosticChange(lOld, iDiagnostic);
        return iDiagnostic;
    }

    /**
     * Removes the diagnostic and notifies its source, but not its Diagnosable.
     */
    private Diagnostic _removeDiagnostic(Object iDiagKey) {
        Diagnostic lRemovedDiagnostic;
        synchronized (fDiagnosticMap) {
            lRemovedDiagnostic = fDiagnosticMap.remove(iDiagKey);
        }
        if (lRemovedDiagnostic != null) {
            fFakeCosiProperty.valueChanged();
        }

        DiagnosticSource lDiagSource = lRemovedDiagnostic == null ? null : lRemovedDiagnostic.getSource();
        if (lDiagSource != null) {
            lDiagSource.diagnosticRemoved(iDiagKey, lRemovedDiagnostic);
        }
        return lRemovedDiagnostic;
    }

    /**
     * An unknown key does nothing; otherwise diagnosticChange(removed, null) tells the Diagnosable
     * about the removal.
     */
    public void removeDiagnostic(Object iDiagKey) {
        Diagnostic lRemovedDiagnostic = _removeDiagnostic(iDiagKey);
        if (lRemovedDiagnostic != null) {
            Diagnosable lDiagnosable = lRemovedDiagnostic.getDiagnosable();
            lDiagnosable.diagnosticChange(lRemovedDiagnostic, null);
        }
    }

    /**
     * Matches by identity, not equals, so a Diagnostic that is equal but a different instance
     * still throws IllegalStateException.
     */
    public Object getKey(Diagnostic iFindMyKey) {
        fFakeCosiProperty.valueAccessed();
        synchronized (fDiagnosticMap) {
            for (Map.Entry<Object, Diagnostic> entry : fDiagnosticMap.entrySet()) {
                if (entry.getValue() == iFindMyKey) {
                    return entry.getKey();
                }
            }
        }
        throw new IllegalStateException(iFindMyKey + " did not appear in this diagnostic map.");
    }

}
