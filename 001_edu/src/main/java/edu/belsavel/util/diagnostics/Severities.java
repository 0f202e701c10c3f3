package edu.belsavel.util.diagnostics;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static edu.belsavel.util.diagnostics.Severity.*;

/**
 * Severity sets and orderings. Difference severities rank above every other severity, so a single
 * ADDED outweighs HEALTHSAFETY.
 */
public class Severities
{
    /**
     * For specifying a total ordering of all severities in terms of their relative severeness.
     *
     * NONE is the least severe followed by INFORMATION and so on through HEALTHSAFETY. The difference severities ADDED, REMOVED, and DIFFERENCE
     * follow, in that order.
     */
    private static final Comparator<Severity> SEVERITY_NUMERICAL_ORDERING = new Comparator<Severity>()
    {
        // Filled when Severities is initialized. The check below throws then, so a missing entry
        // breaks every use of Severities rather than one comparison.
        private final Map<Severity, Integer> fOrdering = new EnumMap<Severity, Integer>(Severity.class);

        {
            fOrdering.put(NONE, 0);
            fOrdering.put(INFORMATION, 1);
            fOrdering.put(WARNING, 2);
            fOrdering.put(ERROR, 3);
            fOrdering.put(HEALTHSAFETY, 4);
            fOrdering.put(ADDED, 5);
            fOrdering.put(REMOVED, 6);
            fOrdering.put(DIFFERENCE, 7);

            // Check that every severity value is accounted for. The purpose is to make it difficult for developers to accidentially add a severity
            // value while forgetting to provide the total ordering required by this comparator.

            for (Severity lSev : Severity.values())
            {
                if (fOrdering.get(lSev) == null)
                {
                    throw new IllegalStateException("The severity " + lSev.name() +
                                                                                          " is not included in the total ordering specified in SORT_ACCORDING_SEVERENESS");
                }
            }
        }

        public int compare(Severity o1, Severity o2)
        {
            // Ranks span 0 to 7, so the subtraction cannot overflow. A null severity fails on
            // unboxing.
            return fOrdering.get(o1) - fOrdering.get(o2);
        }
    };

    /**
     * Comparator for sorting Diagnostics by their severity, from least to most severe according to the total ordering above.
     */
    public static final Comparator<Diagnostic> SORT_BY_SEVERITY = new Comparator<Diagnostic>()
    {
        public int compare(Diagnostic o1, Diagnostic o2)
        {
            // Compares by severity alone. Diagnostics of equal severity compare as 0.
            return SEVERITY_NUMERICAL_ORDERING.compare(o1.getSeverity(), o2.getSeverity());
        }
    };

    /**
     * Set of all difference severities.
     */
    public static final Set<Severity> DIFFERENCE_SEVERITIES =
            Collections.unmodifiableSet(EnumSet.of(
                    Severity.ADDED,
                    Severity.REMOVED,
                    Severity.DIFFERENCE));

    /**
     * All severities to be marked as errors
     */
    public static final Set<Severity> SEVERE_SEVERITIES = Collections.unmodifiableSet(EnumSet.of(
            Severity.ERROR,
            Severity.HEALTHSAFETY));

    public static final Set<Severity> WARNING_SEVERITIES = Collections.unmodifiableSet(EnumSet.of(
            Severity.WARNING));

    /** If any displayed diagnostic in iDiagnostics has a severity in iSeveritiesToCheckFor then return true. */
    public static boolean containsSeverities(
            Iterable<Diagnostic> iDiagnostics,
            Set<Severity> iSeveritiesToCheckFor)
    {
        // getDisplayedSeverities reports NONE when nothing is shown, so a check set containing
        // NONE is true for an empty or fully hidden list.
        return !(Sets.intersection(getDisplayedSeverities(iDiagnostics), iSeveritiesToCheckFor).isEmpty());
    }

    /** If any displayed diagnostic of iDiagnosable has a severity in iSeveritiesToCheckFor then return true. */
    public static boolean containsSeverities(
            Diagnosable iDiagnosable,
            Set<Severity> iSeveritiesToCheckFor)
    {
        return containsSeverities(iDiagnosable.getDiagnostics(), iSeveritiesToCheckFor);
    }

    public static Severity getMaximumDisplayedSeverity(Collection<Diagnostic> iDiags)
    {
        // Null or empty input returns NONE without consulting the display filter.
        if (iDiags != null && !iDiags.isEmpty())
        {
            return getMaximumSeverity(getDisplayedSeverities(iDiags));
        }
        return NONE;
    }

    public static Severity getMaximumSeverity(Iterable<Severity> iSeverities)
    {
        if (iSeverities == null) return NONE;
        // Orders by severeness rather than by declaration order, and duplicates collapse. For
        // example, {ERROR, ADDED} yields ADDED.
        TreeSet<Severity> lSeverities = Sets.newTreeSet(SEVERITY_NUMERICAL_ORDERING);
        for (Severity lSeverity : iSeverities)
            lSeverities.add(lSeverity);
        // An empty iterable gives NONE, the same as null.
        return lSeverities.isEmpty() ? NONE : lSeverities.last();
    }

    public static Set<Severity> getSeverities(Iterable<Diagnostic> iExtractSeveritiesFromMe)
    {
        Set<Severity> lSeverities = EnumSet.noneOf(Severity.class);
        if (iExtractSeveritiesFromMe != null)
        {
            for (Diagnostic lIncludeMySeverity : iExtractSeveritiesFromMe)
                lSeverities.add(lIncludeMySeverity.getSeverity());
        }
        // Never returns an empty set: null or empty input yields {NONE}, so callers can always
        // take a maximum.
        if (lSeverities.isEmpty())
            lSeverities.add(NONE);
        return lSeverities;
    }

    /**
     * @return any severities that this Diagnosable object is to be displayed
     * with.
     */
    public static Set<Severity> getDisplayedSeverities(Iterable<Diagnostic> iExtractSeveritiesFromMe)
    {
        try
        {
            // Hidden diagnostics are dropped before severities are collected.
            List<Diagnostic> lShowableDiags = DiagnosticViews.retainOnlyShowableDiagnostics(iExtractSeveritiesFromMe);
            return getSeverities(lShowableDiags);
        }
        catch (Exception e)
        {
            // Report the failure and fall back to NONE
            System.err.println("Caught exception in DiagnosticViews.getSeverities(): " + e);
            System.err.println("iExtractSeveritiesFromMe = " + iExtractSeveritiesFromMe);
            e.printStackTrace();
            // Any failure in filtering becomes NONE instead of propagating.
            return EnumSet.of(Severity.NONE);
        }
    }

    private Severities()
    {
        // Not instantiable.
    }

}
