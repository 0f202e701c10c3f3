package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLink;
import edu.belsavel.utilities.linksetmanager.LinkableEdge;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Edge joining one or more visits. Links are ordered by their text, and the static sort orders
 * them by their visits.
 */
public abstract class VisitLink implements LinkableEdge<VisitSpecification>, SpikeLink, Comparable<VisitLink> {

    /**
     * MultiVisitLinks have an unknown number of vertices, between 2 and n.  SingleVisit type links
     * (i.e. links who's getVertices(x) size is 1), are all comparable by simple VisitSpecification Comparable operations,
     * usually comparing by visit number.
     * <p>
     * This class is a utility class for compareing SingleVisit and MultiVisit VisitLinks.
     * <p>
     * It compares the visits of two links at a given index.  When a link has fewer visits than the index,
     * its last visit is used instead.
     */
    private static final class VisitLinkComparator implements Comparator<VisitLink> {
        private final int index;

        public VisitLinkComparator(int i) {
            index = i;
        }

        @Override
        public int compare(VisitLink iLink1, VisitLink iLink2) {
            final VisitSpecification[] lLink1Visits = iLink1.getVisits();
            final VisitSpecification[] lLink2Visits = iLink2.getVisits();

            // A link shorter than the index reuses its last visit: index 2 on a two-visit link
            // compares visit 1. Every link needs at least one visit, or the index becomes -1.
            final int lLink1Index = Math.min(index, lLink1Visits.length - 1);
            final int lLink2Index = Math.min(index, lLink2Visits.length - 1);

            return VisitSpecification.getComparator().compare(lLink1Visits[lLink1Index], lLink2Visits[lLink2Index]);
        }
    }

    /**
     * Sorts VisitLinks in an Array.  There difficulty with just sorting them directly is that they can have an unknown number of visits.
     *
     * @param <T>
     * @param iSortMe an array of sortable children
     * @return the same array that was passed in, for call/stack style specification of the output.
     */
    public static final <T extends VisitLink> T[] sort(T[] iSortMe) {
        // An empty array gives longest 0, so no pass runs and the array is returned as is.
        int longest = 0;
        for (VisitLink l : iSortMe) {
            longest = Math.max(longest, l.getVisits().length);
        }

        // Sorts once per position, last position first. Arrays.sort is stable for objects, so the
        // final order is by first visit, then by second visit, and so on: links [3,5] and [3,2]
        // end as [3,2], [3,5].
        for (int i = longest - 1; i >= 0; i--) {
            VisitLinkComparator lComparator = new VisitLinkComparator(i);
            Arrays.sort(iSortMe, lComparator);
        }

        return iSortMe;
    }

    @Override
    public abstract VisitSpecification[] getVisits();

    public void addVisit(VisitSpecification iRemoveMe) throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException("This type of VisitLink doesn't support addition of visits.");
    }

    // Linkable Vertex methods
    @Override
    public Set<VisitSpecification> getLinkedVertices() {
        // Repeated visits collapse to one vertex.
        return new HashSet<>(Arrays.asList(getVisits()));
    }


    public void removeVisit(VisitSpecification iRemoveMe) throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException("This type of VisitLink doesn't support removal of visits.");
    }

    @Override
    public boolean equals(Object obj) {
        // Keeps Object's identity equality and hash for this class.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public abstract String toString();

    @Override
    public int compareTo(VisitLink o) {
        // Ordering is by text, so distinct links with the same toString compare as 0, and a
        // TreeSet keeps only one of them.
        return this.toString().compareTo(o.toString());
    }

    public abstract boolean isDifferent(Object iThat);

    public final boolean matches(Object lThat) {
        // True only for the same concrete class; a null argument throws NullPointerException.
        return this.getClass() == lThat.getClass();
    }

}
