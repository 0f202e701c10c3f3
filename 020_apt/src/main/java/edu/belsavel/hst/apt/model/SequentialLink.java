package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * The base class for all the links that require a sequence of two visits.
 * 
 */
public abstract class SequentialLink extends VisitLink implements SpikeSequentialLink {
    /**
     * Evaluates to Double.POSITIVE_INFINITY.
     */
    public static final double POSITIVE_INFINITY = 1.0 / 0.0;

    private double fMaximumSeparationSeconds = -1.0;
    private double fMinimumSeparationSeconds = -1.0;
    private VisitSpecification fFirstVisit = null;
    private VisitSpecification fSecondVisit = null;


    /*
     * Specifies a link between two visits, by specifying:
     * 
     * -The minimum time separation (as a non-negative number) -The maximum time
     * separation. The value POSITIVE_INFINITY means no specific maximum.
     * -First visit -Second visit
     */
    public SequentialLink(double iMinimumSeparationSeconds, double iMaximumSeparationSeconds,
            VisitSpecification iVisit1, VisitSpecification iVisit2) throws IllegalArgumentException {
        super();

        // This check runs before the null check, so passing null for both visits gives
        // IllegalArgumentException rather than NullPointerException.
        if (iVisit1 == iVisit2) {
            throw new IllegalArgumentException("Can't create a link that points to itself.");
        }

        if ((iVisit1 == null) || (iVisit2 == null)) {
            throw new NullPointerException();
        }

        // Requires 0 <= min <= max and max > 0, so a zero maximum is rejected even with a zero
        // minimum.
        if ((iMinimumSeparationSeconds < 0) || (iMaximumSeparationSeconds <= 0)
                || (iMinimumSeparationSeconds > iMaximumSeparationSeconds)) {
            throw new IllegalArgumentException();
        }

        fMaximumSeparationSeconds = iMaximumSeparationSeconds;
        fMinimumSeparationSeconds = iMinimumSeparationSeconds;
        fFirstVisit = iVisit1;
        fSecondVisit = iVisit2;
    }


    /**
     * Returns true if the specified visit is one of the two visits in this link
     * and returns false otherwise. This method uses the == operator to compare
     * the visits.
     */
    public final boolean contains(SpikeVisit iVisit) {
        return (iVisit == fFirstVisit) || (iVisit == fSecondVisit);
    }


    /**
     * The MaximumSeparation can be POSITIVE_INFINITY, meaning there is no
     * upper bound.
     */
    public final double getMaximumSeparationSeconds() {
        return fMaximumSeparationSeconds;
    }


    public final double getMinimumSeparationSeconds() {
        return fMinimumSeparationSeconds;
    }


    /**
     * Returns the first visit in this link. This method uses the same reference
     * that was passed as a parameter to the constructor.
     */
    public final VisitSpecification getFirstVisit() {
        return fFirstVisit;
    }


    /**
     * Returns the second visit in this link. This method uses the same
     * reference that was passed as a parameter to the constructor.
     */
    public final VisitSpecification getSecondVisit() {
        return fSecondVisit;
    }


    public final VisitSpecification[] getVisits() {
        return new VisitSpecification[] { fFirstVisit, fSecondVisit };
    }


    /**
     * Visits are compared by reference and the link types must be the same, so two links of
     * different types are unequal even with the same visits and separations.
     */
    public boolean equals(Object iThat) {
        if (iThat instanceof SequentialLink) {
            SequentialLink lThat = (SequentialLink)iThat;

            return !((this.fFirstVisit != lThat.fFirstVisit)
                    || (lThat.fSecondVisit != this.fSecondVisit)
                    || (this.fMaximumSeparationSeconds != lThat.fMaximumSeparationSeconds)
                    || (this.fMinimumSeparationSeconds != lThat.fMinimumSeparationSeconds) || (lThat
                    .getLinkType() != this.getLinkType()));
        }

        return false;
    }


    /**
     * An infinite maximum casts to Integer.MAX_VALUE (2147483647), and the sums may wrap on
     * overflow. Separations are truncated, so 1.2 s and 1.9 s hash alike.
     */
    public int hashCode() {
        Integer myHash = 0;
        for (VisitSpecification visit : this.getVisits())
            myHash = myHash + visit.hashCode();
        myHash = myHash + getLinkType().hashCode();
        myHash += (int)this.fMaximumSeparationSeconds;
        myHash += (int)this.fMinimumSeparationSeconds;
        return myHash;
    }


    @Override
    public boolean isDifferent(Object that) {
        // Unlike equals, visits are compared with matches rather than by reference.
        if (this.matches(that)) {
            SequentialLink lThat = (SequentialLink)that;

            return (lThat.fMaximumSeparationSeconds != this.fMaximumSeparationSeconds)
                    || (lThat.fMinimumSeparationSeconds != this.fMinimumSeparationSeconds)
                    || !(lThat.fFirstVisit.matches(this.fFirstVisit)) || !(lThat.fSecondVisit.matches(this.fSecondVisit));
        }

        // An object that does not match this link counts as different.
        return true;
    }

}
