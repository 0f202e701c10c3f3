/*
 * Records the outcome of comparing two Diffable trees in static state shared by all callers. That
 * state is a map from each differing object to an Addition, Removal or Change record, a map of
 * matched object pairs, and the two roots of the last diff. diff stores the roots and starts the
 * walk on the first one. added, removed and difference each store a record and ensure a diagnostic
 * from the shared "Differences" source on the object. wasAdded, wasRemoved and wasChanged query
 * the records, reportDifferences writes them to a file, and clearDifferences resets everything;
 * until then, records from an earlier diff remain.
 */
package edu.belsavel.util.differences;

import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSourceImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DifferenceManager
{
    /**
     * One source for every difference diagnostic, so clearDifferences can drop them all in one
     * call.
     */
    private static final DiagnosticSourceImpl DIFFERENCES_SOURCE
            = new DiagnosticSourceImpl("Differences");
    /**
     * Holds one record per object, matched by equals and hashCode; a second report on the same
     * object replaces the first.
     */
    private static final Map<Diffable, Difference> DIFFERENCES
            = new HashMap<Diffable, Difference>();

    public static Diffable FIRST_DIFFABLE = null;
    public static Diffable SECOND_DIFFABLE = null;

    /**
     * The key is the object from the first side and the value is its counterpart from the second.
     */
    protected static HashMap<edu.belsavel.util.diagnostics.Diagnosable, edu.belsavel.util.diagnostics.Diagnosable> fMatches
            = new HashMap<edu.belsavel.util.diagnostics.Diagnosable, Diagnosable>();   // (x,y) means x == this, y == that

    public static void diff(Diffable iFirst, Diffable iSecond)
    {
        FIRST_DIFFABLE = iFirst;
        SECOND_DIFFABLE = iSecond;
        iFirst.diff(iSecond);
    }

    public static void added(Diffable iThis,
                             String iDescription)
    {
        // The description serves both as the record's report text and as the diagnostic's message.
        DIFFERENCES.put(iThis, new Addition(iThis, iDescription));
        DiagnosticManager.ensureDiagnostic(iThis, DIFFERENCES_SOURCE,
                                           DIFFERENCES_SOURCE, Diagnostic.ADDED, iDescription, null, true);
    }

    public static void difference(Diffable iThis, Diffable iThat, Object iNewVal, Object iOldVal,
                                  String iDescription)
    {
        DIFFERENCES.put(iThis, new Change(iThis, iNewVal, iOldVal, iDescription));
        DiagnosticManager.ensureDiagnostic(iThis, DIFFERENCES_SOURCE,
                                           DIFFERENCES_SOURCE,
                                           Diagnostic.DIFFERENCE,
                                           iDescription, null, true);
    }

    public static void removed(Diffable iThat,
                               String iDescription)
    {
        DIFFERENCES.put(iThat, new Removal(iThat, iDescription));
        DiagnosticManager.ensureDiagnostic(iThat,
                                           DIFFERENCES_SOURCE, DIFFERENCES_SOURCE,
                                           Diagnostic.REMOVED, iDescription, null, true);
    }

    public static boolean wasAdded(Diffable iObject)
    {
        Difference lDiff = DIFFERENCES.get(iObject);
        return (lDiff != null && lDiff instanceof Addition);
    }

    public static boolean wasRemoved(Diffable iObject)
    {
        Difference lDiff = DIFFERENCES.get(iObject);
        return (lDiff != null && lDiff instanceof Removal);
    }

    /**
     * An object counts as changed when it has its own Change record, when any child was added,
     * removed or changed (checked recursively), or when any field has a record of any kind. For
     * example, a parent whose only child has a Removal record reports true even though the parent
     * has no record of its own.
     */
    public static boolean wasChanged(Diffable iObject)
    {
        Difference lDiff = DIFFERENCES.get(iObject);
        boolean lChanged = (lDiff != null && lDiff instanceof Change);
        if (!lChanged)
        {
            for (Diffable lChild : iObject.getChildrenForDiff())
            {
                // The non-short-circuit | runs all three checks for each child, including the
                // recursive wasChanged, before the result is tested.
                if ((wasAdded(lChild) | wasRemoved(lChild) | wasChanged(lChild)))
                {
                    lChanged = true;
                    break;
                }
            }
        }
        // Also check the fields for differences
        List<Diffable> lFields = iObject.getFieldsForDiff();
        // A null field list is treated as having no fields.
        if (lChanged == false && lFields != null)
        {
            for (Diffable lField : lFields)
            {
                if (DIFFERENCES.get(lField) != null)
                {
                    lChanged = true;
                    break;
                }
            }
        }

        return lChanged;
    }

    public static void addMatch(Diagnosable iThis, Diagnosable iThat)
    {
        fMatches.put(iThis, iThat);
    }

    public static Diagnosable getMatchedObject(Diagnosable iObject)
    {
        return fMatches.get(iObject);
    }

    /**
     * Writes a header naming both roots, then each record's description on its own line, in
     * HashMap iteration order. An IOException is printed and not rethrown.
     */
    public static void reportDifferences(File iFile)
    {
        try
        {
            FileWriter lWriter = new FileWriter(iFile);
            lWriter.write("Differences between " + FIRST_DIFFABLE + " and " + SECOND_DIFFABLE + "\n\n");
            for (Iterator lDiffIter = DIFFERENCES.values().iterator();
                 lDiffIter.hasNext();)
            {
                lWriter.write(lDiffIter.next().toString());
                lWriter.write("\n");
            }
            lWriter.close();
            System.out.println("Differences written to: " + iFile);
        }
        catch (IOException e)
        {
            System.out.println("Error writing differences report: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Clear all known differences.
     */
    public static void clearDifferences()
    {
        // Drops the diagnostics from the shared source as well as the records, matched pairs and
        // roots below.
        DIFFERENCES_SOURCE.clearAllDiagnostics();

        DIFFERENCES.clear();
        FIRST_DIFFABLE = null;
        SECOND_DIFFABLE = null;
        fMatches.clear();
    }

    // Comparison objects
    private static abstract class Difference
    {
        /**
         * Returned by toString, which reportDifferences writes as the line for each record.
         */
        protected String fDescription = "";

        public String toString()
        {
            return fDescription;
        }

        /**
         * Returns null in the base class; each subclass returns the object its record was created
         * for.
         */
        public Object getChangedObject()
        {
            return null;
        }
    }

    private static class Removal extends Difference
    {
        protected Object fRemoved = null;

        protected Removal(Object iRemoved, String iDesc)
        {
            fRemoved = iRemoved;
            fDescription = iDesc;
        }

        public Object getChangedObject()
        {
            return fRemoved;
        }
    }

    private static class Addition extends Difference
    {
        protected Object fAdded = null;

        protected Addition(Object iAdded, String iDesc)
        {
            fAdded = iAdded;
            fDescription = iDesc;
        }

        public Object getChangedObject()
        {
            return fAdded;
        }
    }

    private static class Change extends Difference
    {
        protected Object fChanged = null;
        protected Object fOldValue = null;
        protected Object fNewValue = null;


        protected Change(Object iChanged, Object iOldVal, Object iNewVal, String iDesc)
        {
            fChanged = iChanged;
            fOldValue = iOldVal;
            fNewValue = iNewVal;
            fDescription = iDesc;
        }

        public Object getChangedObject()
        {
            return fChanged;
        }
    }
}
