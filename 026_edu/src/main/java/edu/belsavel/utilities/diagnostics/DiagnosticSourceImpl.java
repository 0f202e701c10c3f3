/*
 * Tracks, for each Diagnosable, the keys of the diagnostics this named source created there, so
 * that they can later be removed together. diagnosticAdded files the key under a per-Diagnosable
 * record, and diagnosticRemoved drops it, discarding the record once its last key is gone.
 * clearAllDiagnostics walks every record and asks its Diagnosable to remove each key. The asserts
 * expect each such removal to call back into diagnosticRemoved, which empties the records and the
 * map. Diagnosables are told apart by identity, so two equal but distinct objects get separate
 * records.
 */
package edu.belsavel.utilities.diagnostics;

import edu.belsavel.utilities.datastructures.IdentityHashSet;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DiagnosticSourceImpl implements DiagnosticSource {

    private final String fName;
    /**
     * The synchronized wrapper only guards single calls, so check-then-put sequences and iteration
     * below still lock the map explicitly.
     */
    private final Map<Diagnosable, DiagnosableRecord> fDiagsThatICreated = Collections.synchronizedMap(new IdentityHashMap<>());

    public DiagnosticSourceImpl(String iName) {
        fName = iName;
    }

    @Override
    public String getDiagnosticSourceName() {
        return fName;
    }

    /**
     * Iterating the key set requires holding the map's lock, hence the block around the loop.
     */
    public boolean isEmpty() {
        synchronized (fDiagsThatICreated) {
            for (final Iterator<Diagnosable> lIter = fDiagsThatICreated.keySet().iterator(); lIter.hasNext();) {
                final Diagnosable lDiagnosable = lIter.next();
                if (!(fDiagsThatICreated.get(lDiagnosable).isEmpty())) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void diagnosticAdded(Object diagnosticKey, Diagnostic diag) {
        assert diag.getSource() == this;

        final DiagnosableRecord lRecord = ensureRecordForDiagnosable(diag.getDiagnosable());
        lRecord.add(diagnosticKey);
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null; // The source was created dynamically...so we don't really know what or who it was that created it.
    }

    /**
     * Creates the record lazily on the first key for a Diagnosable; the lock keeps two threads
     * from each creating a record for the same one.
     */
    private DiagnosableRecord ensureRecordForDiagnosable(Diagnosable diagnosable) {
        synchronized (fDiagsThatICreated) {
            if (fDiagsThatICreated.get(diagnosable) == null) {
                fDiagsThatICreated.put(diagnosable, new DiagnosableRecord(diagnosable));
            }
            return fDiagsThatICreated.get(diagnosable);
        }
    }

    @Override
    public void diagnosticRemoved(Object key, Diagnostic diag) {
        assert diag.getSource() == this;

        synchronized (fDiagsThatICreated) {
            // Precondition: diagnosticAdded must already have registered this Diagnosable,
            // otherwise get returns null and the next line throws.
            DiagnosableRecord currentRecord = fDiagsThatICreated.get(diag.getDiagnosable());
            currentRecord.remove(key);

            // If this was the last key, then we need to remove the diagnostable from the list of active diags
            if (currentRecord.isEmpty()) {
                fDiagsThatICreated.remove(diag.getDiagnosable());
            }
        }
    }

    public void clearAllDiagnostics() {
        synchronized (fDiagsThatICreated) {
            // The keys are copied first because the removal callbacks delete map entries while
            // this loop runs.
            final Diagnosable[] lDiagnosables = fDiagsThatICreated.keySet().toArray(new Diagnosable[0]);

            for (Diagnosable lDiagnosable : lDiagnosables) {
                final DiagnosableRecord lRecord = ensureRecordForDiagnosable(lDiagnosable);
                lRecord.clear();
            }

            assert fDiagsThatICreated.isEmpty();
            // Clears the map even when assertions are disabled and some callback did not prune its
            // entry.
            fDiagsThatICreated.clear();
        }
    }

    @Override
    public String toString() {
        return "DiagnosticSource: " + fName;
    }

    private static class DiagnosableRecord {

        private final Diagnosable diag;
        private final Set<Object> keysForDiag = new IdentityHashSet<>();

        public DiagnosableRecord(Diagnosable iDiag) {
            diag = iDiag;
        }

        public void clear() {
            // The keys are copied because each removeDiagnostic call is expected to come back
            // through remove and shrink keysForDiag during the loop.
            final Object[] lKeys = keysForDiag.toArray();
            for (Object lKey : lKeys) {
                diag.removeDiagnostic(lKey);
            }

            // The chain of triggered calls to remove should result in this happening.
            assert keysForDiag.isEmpty();
        }

        /**
         * @return true if keysForDiag is empty after the deletion of
         * iDiagnosticKey
         */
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
