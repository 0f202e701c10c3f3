/*
 * Abstract link that ties two or more distinct visits to a time interval in seconds that must be
 * above zero. The constructor rejects a null array, null visits, an interval of zero or less and
 * fewer than two visits once duplicates collapse. Visits are kept in a set ordered by
 * VisitSpecification's comparator, and that order drives getVisits and the pairwise walk in
 * isDifferent.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class WithinLink extends VisitLink implements SpikeWithinLink {

    /**
     * The constructor either replaces -1 with a value above zero or throws.
     */
    protected double fTimeIntervalSeconds = -1;
    /**
     * Duplicates under the comparator collapse, so passing {A, A} leaves one entry and the
     * constructor throws.
     */
    protected final Set<VisitSpecification> fVisits = new TreeSet<>(VisitSpecification.getComparator());

    public WithinLink(double iTimeIntervalSeconds, VisitSpecification[] iVisits) throws IllegalArgumentException {
        if (iVisits == null) {
            throw new NullPointerException();
        }
        for (VisitSpecification lVisit : iVisits) {
            if (lVisit == null) {
                throw new NullPointerException("Can't make a link with a null visit.");
            }
        }
        // Zero is rejected as well as negative values.
        if (iTimeIntervalSeconds <= 0) {
            throw new IllegalArgumentException("A within link can't have a negative time.");
        }
        fTimeIntervalSeconds = iTimeIntervalSeconds;

        for (VisitSpecification visit : iVisits) {
            if (visit != null) {
                fVisits.add(visit);
            } else {
                throw new NullPointerException();
            }
        }
        if (fVisits.size() < 2) {
            throw new IllegalArgumentException("Tried to make a within link with one or 0 visits.");
        }
    }

    public final boolean contains(SpikeVisit iVisit) {
        return fVisits.contains(iVisit);
    }

    public final double getTimeIntervalSeconds() {
        return fTimeIntervalSeconds;
    }

    @Override
    public final VisitSpecification[] getVisits() {
        // Returns a new array in comparator order on each call.
        return fVisits.toArray(new VisitSpecification[0]);
    }

    @Override
    public boolean equals(Object iThat) {
        if (iThat instanceof WithinLink) {
            WithinLink lThat = (WithinLink) iThat;
            // Visit sets must contain each other and the intervals must be exactly equal.
            return fVisits.containsAll(lThat.fVisits)
                    && lThat.fVisits.containsAll(fVisits)
                    && fTimeIntervalSeconds == lThat.fTimeIntervalSeconds;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Order-independent sum of the visit hashes, the class hash and the truncated interval,
        // e.g. 90.7 s adds 90; the sum wraps on overflow.
        Integer myHash = 0;
        for (VisitSpecification visit : this.getVisits()) {
            myHash += visit.hashCode();
        }
        myHash += getClass().hashCode();
        myHash += (int) fTimeIntervalSeconds;
        return myHash;
    }

    @Override
    public boolean isDifferent(Object that) {
        if (!this.matches(that)) return true;
        WithinLink lThat = (WithinLink) that;

        // Once matches passes, visits are compared in pairs in comparator order, so both sets must
        // be the same size before their iterators are walked together.
        if (this.fVisits.size() != lThat.fVisits.size()) return true;
        Iterator<VisitSpecification> lVisits = this.fVisits.iterator();
        for (VisitSpecification v : lThat.fVisits) {
            if (!v.matches(lVisits.next())) return true;
        }
        if (lThat.fTimeIntervalSeconds != this.fTimeIntervalSeconds) return true;

        return false;
    }

}
