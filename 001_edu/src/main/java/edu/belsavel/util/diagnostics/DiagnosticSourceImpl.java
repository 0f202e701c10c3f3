/*
 * Records, per diagnosable and by object identity, the keys of the diagnostics this source
 * created, so they can be checked or removed together. diagnosticAdded files a key under the
 * diagnostic's diagnosable and creates the record on first use. diagnosticRemoved drops the key
 * and discards a record once it is empty. clearAllDiagnostics asks each diagnosable to remove its
 * keys and relies on those removals coming back through diagnosticRemoved.
 */
package edu.belsavel.util.diagnostics;

import edu.belsavel.utilities.datastructures.IdentityHashSet;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class DiagnosticSourceImpl implements DiagnosticSource {

    private final String fName;
    /**
     * Keyed by identity, so equal but distinct diagnosables get separate records. Every
     * check-then-act and every iteration locks this map itself.
     */
    private final Map<Diagnosable, DiagnosableRecord> fDiagsThatICreated = Collections.synchronizedMap(new IdentityHashMap<Diagnosable, DiagnosableRecord>());

    public DiagnosticSourceImpl(String iName) {
        fName = iName;
    }

    @Override
    public String getDiagnosticSourceName() {
        return fName;
    }

    public boolean isEmpty() {
        synchronized (fDiagsThatICreated) {
            // Iterating a synchronized map's key set needs the map's own lock, which is held here.
            // A map whose records are all empty still counts as empty.
            for (final Diagnosable lDiagnosable : fDiagsThatICreated.keySet()) {
                if (!fDiagsThatICreated.get(lDiagnosable).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void diagnosticAdded(Object diagnosticKey, Diagnostic diag) {
        assert diag.getSource() == this;
        ensureRecordForDiagnosable(diag.getDiagnosable()).add(diagnosticKey);
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    private DiagnosableRecord ensureRecordForDiagnosable(Diagnosable diagnosable) {
        synchronized (fDiagsThatICreated) {
            // The check, create and fetch run under one lock so that two threads adding for the
            // same diagnosable share one record.
            if (fDiagsThatICreated.get(diagnosable) == null) {
                fDiagsThatICreated.put(diagnosable, new DiagnosableRecord(diagnosable));
            }
            return fDiagsThatICreated.get(diagnosable);
        }
    }

    @Override
    public void diagnosticRemoved(final Object key, Diagnostic diag) {
        assert diag.getSource() == this;
        synchronized (fDiagsThatICreated) {
            // Expects a record to exist, meaning this key was reported through diagnosticAdded
            // first.
            DiagnosableRecord currentRecord = fDiagsThatICreated.get(diag.getDiagnosable());
            currentRecord.remove(key);
            if (currentRecord.isEmpty()) {
                fDiagsThatICreated.remove(diag.getDiagnosable());
            }
        }
    }

    public void clearAllDiagnostics() {
        synchronized (fDiagsThatICreated) {
            // Copied to an array because each removal below calls back into diagnosticRemoved,
            // which can drop entries from this map while the loop runs. The lock is reentrant, so
            // those callbacks on this thread do not block.
            final Diagnosable[] lDiagnosables = fDiagsThatICreated.keySet().toArray(new Diagnosable[0]);
            // Remove each diagnostic through its diagnosable so that the
            // diagnostic cleanup infrastructure (e.g. passing removal
            // through diagnosticRemoved) is informed.
            for (Diagnosable lDiagnosable : lDiagnosables) {
                ensureRecordForDiagnosable(lDiagnosable).clear();
            }
            // Paranoia
            assert fDiagsThatICreated.isEmpty();
            fDiagsThatICreated.clear();
        }
    }

    @Override
    public String toString() {
        return "DiagnosticSource: " + fName;
    }

    private static class DiagnosableRecord {

        private final Diagnosable diag;
        private final Set<Object> keysForDiag = new IdentityHashSet<Object>();

        public DiagnosableRecord(Diagnosable iDiag) {
            diag = iDiag;
        }

        public void clear() {
            // Copied first because removeDiagnostic is expected to shrink keysForDiag through
            // diagnosticRemoved and remove during the loop.
            final Object[] lKeys = keysForDiag.toArray();
            for (Object lKey : lKeys) {
                diag.removeDiagnostic(lKey);
            }
            assert keysForDiag.isEmpty();
        }

        public boolean remove(Object iDiagnosticKey) {
            assert keysForDiag.contains(iDiagnosticKey);
            keysForDiag.remove(iDiagnosticKey);
            return keysForDiag.isEmpty();
        }

        public void add(Object iDiagnosticKey) {
            keysForDiag.add(iDiagnosticKey);
        }

        public boolean isEmpty() {
            return keysForDiag.isEmpty();
        }

        @Override
        public String toString() {
            return "DiagnosticSourceRecord Record for " + diag + " keys (" + keysForDiag + ")";
        }

    }

}
