package edu.belsavel.utilities.differences;

import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticSourceImpl;
import edu.belsavel.utilities.diagnostics.Severity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the differences found in one comparison of two Diffable trees: what was added to the
 * first tree, removed from it, or changed, and which object of the second tree each object of the
 * first was matched with.
 */
public class DifferenceManager {

    private final DiagnosticSourceImpl fSource = new DiagnosticSourceImpl("Differences");

    /**
     * One entry per object, by identity: a later report for the same object replaces the earlier
     * one.
     */
    private final Map<Diffable, Difference> fDifferences = new IdentityHashMap<>();

    /** (x, y): x of the first tree was matched with y of the second. */
    private final Map<Object, Object> fMatches = new IdentityHashMap<>();

    /** When true, each difference is also shown as a diagnostic on the object it concerns. */
    private final boolean fMarkElements;

    private Diffable fFirst = null;
    private Diffable fSecond = null;

    public DifferenceManager(boolean iMarkElements) {
        fMarkElements = iMarkElements;
    }

    /** Compares the first tree with the second: the first is the new version. */
    public void diff(Diffable iFirst, Diffable iSecond) {
        clearDifferences();
        fFirst = iFirst;
        fSecond = iSecond;
        iFirst.diff(this, iSecond);
    }

    public Diffable getFirstDiffable() {
        return fFirst;
    }

    public Diffable getSecondDiffable() {
        return fSecond;
    }

    public void added(Diffable iThis, String iDescription) {
        record(iThis, Severity.ADDED, iDescription);
    }

    public void removed(Diffable iThat, String iDescription) {
        record(iThat, Severity.REMOVED, iDescription);
    }

    public void difference(Diffable iThis, Diffable iThat, Object iNewVal, Object iOldVal, String iDescription) {
        record(iThis, Severity.DIFFERENCE, iDescription);
    }

    private void record(Diffable iObject, Severity iKind, String iDescription) {
        fDifferences.put(iObject, new Difference(iKind, iDescription));
        if (fMarkElements) {
            DiagnosticManager.ensureDiagnostic(iObject, fSource, fSource, iKind, iDescription, null, true);
        }
    }

    public void addMatch(Object iThis, Object iThat) {
        fMatches.put(iThis, iThat);
    }

    /** The object of the second tree that the given object of the first was matched with. */
    public Object getMatchedObject(Object iObject) {
        return fMatches.get(iObject);
    }

    public boolean wasAdded(Diffable iObject) {
        Difference lDiff = fDifferences.get(iObject);
        return lDiff != null && lDiff.fKind == Severity.ADDED;
    }

    public boolean wasRemoved(Diffable iObject) {
        Difference lDiff = fDifferences.get(iObject);
        return lDiff != null && lDiff.fKind == Severity.REMOVED;
    }

    /**
     * True when the object itself changed, when one of its children, at any depth, was added,
     * removed or changed, or when one of its fields has any difference.
     */
    public boolean wasChanged(Diffable iObject) {
        Difference lDiff = fDifferences.get(iObject);
        if (lDiff != null && lDiff.fKind == Severity.DIFFERENCE) {
            return true;
        }
        for (Diffable lChild : iObject.getChildrenForDiff()) {
            if (wasAdded(lChild) || wasRemoved(lChild) || wasChanged(lChild)) {
                return true;
            }
        }
        List<Diffable> lFields = iObject.getFieldsForDiff();
        if (lFields != null) {
            for (Diffable lField : lFields) {
                if (fDifferences.containsKey(lField)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes the difference recorded for the object, if any, on a new line after the indent. */
    public void writeDifference(Writer iWriter, Diffable iObject, String iIndent) throws IOException {
        Difference lDiff = fDifferences.get(iObject);
        if (lDiff != null) {
            iWriter.write("\n" + iIndent + lDiff.fDescription);
        }
    }

    /** Writes every recorded difference, one a line, to the file. */
    public void reportDifferences(File iFile) {
        try (FileWriter lWriter = new FileWriter(iFile)) {
            lWriter.write("Differences between " + fFirst + " and " + fSecond + "\n\n");
            for (Difference lDiff : fDifferences.values()) {
                lWriter.write(lDiff.fDescription);
                lWriter.write("\n");
            }
        } catch (IOException e) {
            System.out.println("Error writing differences report: " + e);
        }
    }

    /** Forgets all differences, matches and the compared pair, and removes their diagnostics. */
    public void clearDifferences() {
        fSource.clearAllDiagnostics();
        fDifferences.clear();
        fMatches.clear();
        fFirst = null;
        fSecond = null;
    }

    private static final class Difference {
        private final Severity fKind;
        private final String fDescription;

        private Difference(Severity iKind, String iDescription) {
            fKind = iKind;
            fDescription = iDescription;
        }
    }
}
