package edu.belsavel.utilities.diagnostics;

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

public class Severities {

    /**
     * Explicit rank per severity. The check below makes class initialisation fail with
     * IllegalStateException if a new constant gets no rank.
     */
    private static final Comparator<Severity> SEVERITY_NUMERICAL_ORDERING = new Comparator<Severity>() {

        private final Map<Severity, Integer>	fOrdering	= new EnumMap<Severity, Integer>(Severity.class);

        {
            fOrdering.put(Severity.NONE,         0);
            fOrdering.put(Severity.INFORMATION,  1);
            fOrdering.put(Severity.WARNING,      2);
            fOrdering.put(Severity.ERROR,        3);
            fOrdering.put(Severity.HEALTHSAFETY, 4);
            fOrdering.put(Severity.ADDED,        5);
            fOrdering.put(Severity.REMOVED,      6);
            fOrdering.put(Severity.DIFFERENCE,   7);

            for (Severity lSev: Severity.values()) {
                if (fOrdering.get(lSev) == null) {
                    throw new IllegalStateException("The severity " + lSev.name() +
                            " is not included in the total ordering specified in SORT_ACCORDING_SEVERENESS");
                }
            }
        }

        public int compare(Severity o1, Severity o2) {
            // Ranks are 0 to 7, so subtraction cannot overflow. A null severity unboxes a null
            // rank and throws NullPointerException.
            return fOrdering.get(o1) - fOrdering.get(o2);
        }
    };

    /**
     * Ascending, so the least severe comes first and the most severe last.
     */
    public static final Comparator<Diagnostic> SORT_BY_SEVERITY = new Comparator<Diagnostic>() {
        public int compare(Diagnostic o1, Diagnostic o2) {
            return SEVERITY_NUMERICAL_ORDERING.compare(o1.getSeverity(), o2.getSeverity());
        }
    };

    public static final Set<Severity> DIFFERENCE_SEVERITIES = Collections.unmodifiableSet(EnumSet.of(Severity.ADDED, Severity.REMOVED, Severity.DIFFERENCE));
    public static final Set<Severity> SEVERE_SEVERITIES     = Collections.unmodifiableSet(EnumSet.of(Severity.ERROR, Severity.HEALTHSAFETY));
    public static final Set<Severity> WARNING_SEVERITIES    = Collections.unmodifiableSet(EnumSet.of(Severity.WARNING));
    
    public static boolean containsSeverities(final Iterable<Diagnostic> iDiagnostics, final Set<Severity> iSeveritiesToCheckFor) {
        // Because getSeverities never returns an empty set, a check set containing NONE is true
        // when nothing is displayed.
        return (!Sets.intersection(getDisplayedSeverities(iDiagnostics), iSeveritiesToCheckFor).isEmpty());
    }

    /**
     * Note: Throws NullPointerException if iDiagnosable is null.
     */
    public static boolean containsSeverities(final Diagnosable iDiagnosable, final Set<Severity> iSeveritiesToCheckFor) {
    	return containsSeverities(iDiagnosable.getDiagnostics(), iSeveritiesToCheckFor);
    }
    
    public static boolean isDifferenceSeverity(Severity iSeverity) {
        return DIFFERENCE_SEVERITIES.contains(iSeverity);
    }

    /**
     * Gets the maximum severity out of all the severities for the non-hidden diagnostics.
     * 
     * @param iDiags
     * @return The maximum (according to SEVERITY_NUMERICAL_ORDERING) of the displayed severities of iDiags
     */
    public static Severity getMaximumDisplayedSeverity(final Collection<Diagnostic> iDiags) {
    	// Null or empty input yields NONE without filtering.
    	if (iDiags == null || iDiags.isEmpty()) {
    		return Severity.NONE;
    	} else {
    		return getMaximumSeverity(getDisplayedSeverities(iDiags));
    	}
    }
    
    /**
     * Returns the maximum entry in an {@link Iterable} of {@link Severity} entries according to
     * SEVERITY_NUMERICAL_ORDERING.
     * 
     * @param iSeverities an {@link Iterable} of {@link Severity} objects from which to find the maximum
     * 
     * @return the maximum Severity found in the iSeverities parameter, or NONE if there is none
     */
    public static Severity getMaximumSeverity(final Iterable<Severity> iSeverities) {
        if (iSeverities == null) {
            return Severity.NONE;
        } else {
        	// Ordered by rank, so last() is the maximum. For example {WARNING, ERROR} gives ERROR.
        	// ADDED, REMOVED and DIFFERENCE rank above HEALTHSAFETY.
        	TreeSet<Severity> lSeverities = Sets.newTreeSet(SEVERITY_NUMERICAL_ORDERING);
        	
            for (Severity lSeverity : iSeverities) { 
                lSeverities.add(lSeverity);
            }
            
            // An empty iterable gives NONE.
            return lSeverities.isEmpty() ? Severity.NONE : lSeverities.last();
        }
    }
    
	/**
	 * @param iExtractSeveritiesFromMe
	 * @return the set of severities of the given diagnostics
	 */
	public static Set<Severity> getSeverities(final Iterable<Diagnostic> iExtractSeveritiesFromMe) {
	   // EnumSet drops duplicate severities.
	   Set<Severity> lSeverities = EnumSet.noneOf(Severity.class);
	   
	   if (iExtractSeveritiesFromMe != null) {
	      for (Diagnostic lIncludeMySeverity : iExtractSeveritiesFromMe) {
	    	  lSeverities.add(lIncludeMySeverity.getSeverity());
	      }
	   }
	   
	   /*
	    * Never return empty lists of severities.  Less special case.
	    */
	   if (lSeverities.isEmpty()) {
	       // An empty or null input comes back as {NONE}.
	       lSeverities.add(Severity.NONE);
	   }
	   
	   return lSeverities;
	}	
    

    public static Set<Severity> getDisplayedSeverities(final Iterable<Diagnostic> iExtractSeveritiesFromMe) {
    	// Any exception while filtering is logged and reported as {NONE}, as if nothing were
    	// displayed.
    	try {
    		/*
    		 * Get all the showable diagnostics. I.e. filter out all the hidden ones.
    		 */
    		List<Diagnostic> lShowableDiags = DiagnosticViews.retainOnlyShowableDiagnostics(iExtractSeveritiesFromMe);
    		
    		return Severities.getSeverities(lShowableDiags);
    		
    	} catch (Exception e) {
    		System.err.println("Caught exception in DiagnosticViews.getSeverities(): " + e);
    		System.err.println("iExtractSeveritiesFromMe = " + iExtractSeveritiesFromMe);
    		e.printStackTrace();
    		
    		return EnumSet.of(Severity.NONE);
    	}
    }

    private Severities() {
        // can't instantiate
    }

}
