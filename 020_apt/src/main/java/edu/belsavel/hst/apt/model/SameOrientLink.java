/*
 * Holds a group of at least two visits in a set sorted by the VisitSpecification comparator, and
 * merges groups that share a visit. canJoin detects overlap and the private join builds a new link
 * from the union of both visit sets. joinAll reduces a whole array this way, repeating passes
 * until a pass merges nothing. equals and hashCode depend only on which visits are held, so
 * removal from lists during merging matches links by content.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class SameOrientLink extends VisitLink implements SpikeSameOrientLink {

    /**
     * The comparator decides membership and duplicates, and fixes the iteration order that
     * isDifferent walks.
     */
    private Collection<VisitSpecification> fVisits = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());


    /**
     * Requires a non-null array with two or more entries (IllegalArgumentException) and no null
     * entry (NullPointerException).
     */
    public SameOrientLink(VisitSpecification[] iVisits) throws IllegalArgumentException {
        super();
        // check for null and minimum size
        if (iVisits == null || iVisits.length < 2) {
            throw new IllegalArgumentException();
        }

        for (VisitSpecification lVisit : iVisits) {
            if (lVisit == null)
                throw new NullPointerException();
        }

        if (iVisits.length < 2) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < iVisits.length; i++) {
            if (iVisits[i] == null)
                throw new NullPointerException();
        }

        // Entries the comparator treats as equal collapse into one, so the set can end up smaller
        // than the array.
        fVisits.addAll(Arrays.<VisitSpecification>asList(iVisits));
    }


    public final boolean contains(SpikeVisit iVisit) {
        // Looks the visit up through the TreeSet comparator, not by the == test used in
        // SequentialLink.
        return fVisits.contains(iVisit);
    }


    @Override
    public final VisitSpecification[] getVisits() {
        // Returns a new array in sorted order, so changing it leaves this link untouched.
        return fVisits.toArray(new VisitSpecification[fVisits.size()]);
    }


    /**
     * Returns true at the first visit also held by the other link; for example, {A,B} and {B,C}
     * share B.
     */
    private final boolean canJoin(SameOrientLink iOtherLink) {
        boolean lCanJoin = false;

        for (SpikeVisit v : fVisits) {
            if (iOtherLink.contains(v)) {
                lCanJoin = true;
                break;
            }
        }

        return lCanJoin;
    }


    /**
     * Returns null when the two links share no visit; otherwise {A,B} joined with {B,C} gives a
     * new link {A,B,C}.
     */
    private final SameOrientLink join(SameOrientLink iNewLink) {
        SameOrientLink lJoinedLink = null;

        if (iNewLink.canJoin(this)) {
            Set<VisitSpecification> lJoinedLinkVisits = new HashSet<VisitSpecification>(iNewLink.fVisits);
            lJoinedLinkVisits.addAll(fVisits);
            lJoinedLink = new SameOrientLink(lJoinedLinkVisits.toArray(new VisitSpecification[lJoinedLinkVisits.size()]));
        }

        return lJoinedLink;
    }


    @Deprecated
    public final SameOrientLink[] join(SameOrientLink[] iOldLinks) {
        List<SameOrientLink> lNewLinksList = new Vector<SameOrientLink>();

        // Starts from a copy, so the merged link grows without changing this one.
        SameOrientLink lNewJoinedLink = new SameOrientLink(this.getVisits());
        SameOrientLink lOldLink;

        for (int i = 0; i < iOldLinks.length; i++) {
            lOldLink = iOldLinks[i];

            // A link that overlaps the growing merged link is absorbed; one that does not is
            // passed through unchanged, and the merged link is added last.
            if (lNewJoinedLink.canJoin(lOldLink)) {
                lNewJoinedLink = lNewJoinedLink.join(iOldLinks[i]);
            }
            else {
                lNewLinksList.add(lOldLink);
            }
        }

        lNewLinksList.add(lNewJoinedLink);

        return lNewLinksList.toArray(new SameOrientLink[lNewLinksList.size()]);
    }


    public SpikeSameOrientLink[] join(SpikeSameOrientLink[] oldLinks) {
        // Only an array whose runtime type is exactly SameOrientLink[] is accepted; any other
        // array type throws IllegalArgumentException.
        if (oldLinks.getClass() == SameOrientLink[].class) {
            return join(((SameOrientLink[])oldLinks));
        }

        throw new IllegalArgumentException();
    }


    /**
     * Each pass takes the first remaining link and folds in every later link that overlaps the
     * growing merge. It marks the links it used and removes them from the working list. For
     * example, [{A,B},{C,D},{B,C}] gives {A,B,C,D} in one pass.
     */
    public static final SameOrientLink[] joinAll(SameOrientLink[] iOldLinks) {
        List<SameOrientLink> lOldLinksSet = new ArrayList<SameOrientLink>();
        for (int i = 0; i < iOldLinks.length; i++)
            lOldLinksSet.add(iOldLinks[i]);

        List<SameOrientLink> lNewLinksList = new Vector<SameOrientLink>();
        Set<SameOrientLink> lJoinedLinks = new HashSet<SameOrientLink>();
        boolean anyJoined = false;

        while (!lOldLinksSet.isEmpty()) {
            Iterator<SameOrientLink> iter = lOldLinksSet.iterator();
            if (iter.hasNext()) {
                SameOrientLink lFirstLink = iter.next();
                SameOrientLink lOtherLink;
                boolean wasJoined = false;
                while (iter.hasNext()) {
                    lOtherLink = iter.next();

                    if (lFirstLink.canJoin(lOtherLink)) {
                        lJoinedLinks.add(lFirstLink);
                        lJoinedLinks.add(lOtherLink);
                        lFirstLink = lFirstLink.join(lOtherLink);
                        wasJoined = true;
                        anyJoined = true;
                    }
                }

                // A link that merged with nothing is still marked so that it leaves the working
                // list after being copied to the output.
                if (!wasJoined)
                    lJoinedLinks.add(lFirstLink);

                lNewLinksList.add(lFirstLink);
            }
            // removeAll uses equals, so any remaining link with exactly the same visits is dropped
            // too.
            lOldLinksSet.removeAll(lJoinedLinks);
        }

        // Another pass runs whenever anything merged, because a merged link may now overlap an
        // output link it was never checked against.
        if (anyJoined)
            return joinAll(lNewLinksList.toArray(new SameOrientLink[lNewLinksList.size()]));
        else
            return lNewLinksList.toArray(new SameOrientLink[lNewLinksList.size()]);
    }


    public String toString() {
        return "SameOrientLink: " + fVisits.toString();
    }


    public boolean equals(Object iThat) {
        SameOrientLink lThat;
        if (iThat instanceof SameOrientLink) {
            lThat = (SameOrientLink)iThat;
            // Mutual containment means the same visits, whatever the order.
            return this.fVisits.containsAll(lThat.fVisits) && lThat.fVisits.containsAll(this.fVisits);

        }

        return false;
    }

    public int hashCode() {
        // Summing gives a hash that ignores order, so links with the same visits get the same
        // hash.
        int myHash = 0;
        for (VisitSpecification visit : this.getVisits())
            myHash += visit.hashCode();

        return myHash;
    }

    public boolean isDifferent(Object that){
        if (this.matches(that)){
            SameOrientLink lThat = (SameOrientLink) that;

            // If the sizes differ, the links are different.
            if (this.fVisits.size() != lThat.fVisits.size())
                return true;

            Iterator<VisitSpecification> lVisits = this.fVisits.iterator();
            for (VisitSpecification v : lThat.fVisits){
                // Compares visits in pairs in sorted order, so the nth visit of one set is checked
                // against the nth visit of the other.
                if (!v.matches(lVisits.next()))
                    return true;
            }

            return false;
        }

        // Anything that does not match counts as different.
        return true;
    }

}
