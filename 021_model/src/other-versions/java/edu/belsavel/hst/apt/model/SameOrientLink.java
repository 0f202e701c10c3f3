/*
 * Holds a group of two or more visits, sorted by the visit comparator, and merges groups that have
 * a visit in common. canJoin tests for a shared visit, and the private join builds the union of
 * two groups. The public join and joinAll apply these steps across arrays of links until
 * overlapping groups are combined. equals and hashCode depend only on the set of visits held, and
 * joinAll relies on this when it drops the links it has merged.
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

public class SameOrientLink extends VisitLink implements SpikeSameOrientLink
{
    /**
     * The set is sorted and deduplicated by VisitSpecification's comparator. Iteration and
     * getVisits follow that order, and two visits the comparator ranks equal count once.
     */
    private Collection<VisitSpecification> fVisits =
            new TreeSet<VisitSpecification>(VisitSpecification.getComparator());

    /**
     * A null array or one with fewer than two entries gets IllegalArgumentException, and any null
     * entry gets NullPointerException, all before anything is stored.
     */
    public SameOrientLink(final VisitSpecification[] inVisits) throws IllegalArgumentException
    {
        if ((inVisits == null) || (inVisits.length < 2))
            throw new IllegalArgumentException();
        for (VisitSpecification visit : inVisits)
            if (visit == null)
                throw new NullPointerException();
        if (inVisits.length < 2)
            throw new IllegalArgumentException();
        for (int i = 0; i < inVisits.length; i++)
        {
            if (inVisits[i] == null)
                throw new NullPointerException();
        }
        fVisits.addAll(Arrays.asList(inVisits));
    }

    public final boolean contains(final SpikeVisit inVisit)
    {
        return fVisits.contains(inVisit);
    }

    @Override
    public final VisitSpecification[] getVisits()
    {
        return fVisits.toArray(new VisitSpecification[fVisits.size()]);
    }

    /**
     * Returns true as soon as one visit of this link is also in the other. Links with disjoint
     * visits cannot be joined.
     */
    private final boolean canJoin(final SameOrientLink inOtherLink)
    {
        boolean foundSharedVisit = false;
        for (VisitSpecification visit : fVisits)
        {
            if (inOtherLink.contains(visit))
            {
                foundSharedVisit = true;
                break;
            }
        }

        return foundSharedVisit;
    }

    /**
     * Returns a new link holding the union of both visit sets, or null when they share no visit.
     * Callers test canJoin first.
     */
    private final SameOrientLink join(final SameOrientLink inOtherLink)
    {
        SameOrientLink joinedLink = null;
        if (inOtherLink.canJoin(this))
        {
            final Set<VisitSpecification> newVisits = new HashSet<VisitSpecification>(inOtherLink.fVisits);
            newVisits.addAll(fVisits);

            joinedLink =
                    new SameOrientLink(newVisits.toArray(new VisitSpecification[newVisits.size()]));
        }
        return joinedLink;
    }

    /**
     * Starts from a copy of this link and walks the array once. Each link that shares a visit with
     * the combination at that point is merged in, the rest are returned unchanged, and the
     * combination is placed last. Example: this {A,B} with [{C,D},{B,C}] gives [{C,D},{A,B,C}],
     * because {C,D} is tested before C joins.
     */
    public final SameOrientLink[] join(final SameOrientLink[] inOtherSameOrients)
    {
        final List<SameOrientLink> newLinks = new Vector<SameOrientLink>();
        SameOrientLink combined = new SameOrientLink(getVisits());

        for(int i = 0; i < inOtherSameOrients.length; i++)
        {
            SameOrientLink currentLink = inOtherSameOrients[i];
            if (combined.canJoin(currentLink))
            {
                combined = combined.join(inOtherSameOrients[i]);
            }
            else
            {
                newLinks.add(currentLink);
            }
        }

        newLinks.add(combined);
        return newLinks.toArray(new SameOrientLink[newLinks.size()]);
    }

    public SpikeSameOrientLink[] join(SpikeSameOrientLink[] inOtherSameOrients)
    {
        // Requires the runtime array type to be exactly SameOrientLink[]. Any other array type
        // gets IllegalArgumentException, even one holding only SameOrientLink elements.
        if (inOtherSameOrients.getClass() == SameOrientLink[].class)
        {
            return join((SameOrientLink[]) inOtherSameOrients);
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Each pass takes the first remaining link and folds in every later link that shares a visit
     * with the growing merge. It records the result in the output and removes the links it
     * consumed. Any pass that merged something is repeated on its output, because a new union may
     * now overlap a link checked earlier. Example: {A,B},{C,D},{B,C} gives {A,B,C},{C,D} after one
     * pass and {A,B,C,D} after the next, and a final pass with no merge returns it.
     */
    public static final SameOrientLink[] joinAll(final SameOrientLink[] inSameOrients)
    {
        List<SameOrientLink> sameOrients = new ArrayList<SameOrientLink>();
        for(int i = 0; i < inSameOrients.length; i++)
            sameOrients.add(inSameOrients[i]);

        final List<SameOrientLink> newLinks = new Vector<SameOrientLink>();
        final Set<SameOrientLink> usedLinks = new HashSet<SameOrientLink>();

        boolean anyMerged = false;
        while (!sameOrients.isEmpty())
        {
            Iterator<SameOrientLink> iter = sameOrients.iterator();
            if (iter.hasNext())
            {
                SameOrientLink next = iter.next();
                boolean nextMerged = false;
                while(iter.hasNext())
                {
                    final SameOrientLink currentLink = iter.next();
                    if (next.canJoin(currentLink))
                    {
                        nextMerged = true;
                        anyMerged = true;
                        usedLinks.add(next);
                        usedLinks.add(currentLink);
                        next = next.join(currentLink);
                    }
                }
                if (!nextMerged)
                    usedLinks.add(next);
                newLinks.add(next);
            }
            // usedLinks compares by visit set through equals and hashCode, so links equal to a
            // consumed one are removed too. The first link of a pass is always in usedLinks, so
            // each pass shrinks the list.
            sameOrients.removeAll(usedLinks);
        }

        if (anyMerged)
            return joinAll(newLinks.toArray(new SameOrientLink[newLinks.size()]));
        return newLinks.toArray(new SameOrientLink[newLinks.size()]);
    }

    @Override
    public String toString()
    {
        return "SameOrientLink: " + fVisits.toString();
    }

    @Override
    public boolean equals(final Object inLink)
    {
        boolean equal = false;
        if (inLink instanceof SameOrientLink)
        {
            final SameOrientLink otherLink = (SameOrientLink) inLink;

            // Mutual containment makes equality depend only on which visits are held, not on their
            // order. hashCode sums the visit hashes, which is likewise independent of order.
            equal = fVisits.containsAll(otherLink.fVisits) && otherLink.fVisits.containsAll(fVisits);
        }
        return equal;
    }

    @Override
    public int hashCode()
    {
        int hashCode = 0;
        for (VisitSpecification visit : getVisits())
            hashCode += visit.hashCode();
        return hashCode;
    }

    @Override
    public boolean isDifferent(final Object inLink) {

        boolean link1IsDifferent = false;
        // An object that matches rejects counts as different at once. Otherwise the sizes are
        // compared, and then both sets are walked in parallel in comparator order, pairing visits
        // by position and testing each pair with matches.
        if (!matches(inLink))
            link1IsDifferent = true;
        else
        {
            final SameOrientLink link1 = this;
            final SameOrientLink link2 = (SameOrientLink) inLink;

            if (link1.fVisits.size() != link2.fVisits.size())
                link1IsDifferent = true;
            else
            {
                final Iterator<VisitSpecification> i = link1.fVisits.iterator();
                for (VisitSpecification visit : link2.fVisits)
                {
                    if (!visit.matches(i.next()))
                    {
                        link1IsDifferent = true;
                        break;
                    }
                }
            }
        }
        return link1IsDifferent;
    }

}
