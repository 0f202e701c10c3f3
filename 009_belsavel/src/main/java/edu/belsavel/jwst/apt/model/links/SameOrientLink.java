/*
 * Represents a same-orient grouping of observations, stored as an immutable list sorted by
 * observation number so that equality, hashing and ordering do not depend on input order. It is
 * built either from a requirement and two or more observations, or from one observation that acts
 * as its own link provider. Both public constructors go through the private one, which validates
 * the input, sorts it, and records the single-observation flag and the implicit flag.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class SameOrientLink extends JwstLink implements OrientLink {

    /**
     * Sorted by observation number: an input of observations 5, 2 and 9 is stored as [2, 5, 9], so
     * getReferenceObs returns 2 and getOrientedObs returns 5.
     */
    private final ImmutableList<JwstObservation> fObservations;
    /**
     * True only when built by the one-observation constructor; it is passed negated to
     * getAllVisits.
     */
    private final boolean fIsSingleObservation;

    public SameOrientLink(JwstLinkRequirement iLinkProvider, Collection<JwstObservation> iObservations, boolean iIsImplicit) {
        this(iLinkProvider, false, iObservations, iIsImplicit);
    }

    public SameOrientLink(JwstObservation iObservation, boolean iIsImplicit) {
        // The observation itself is passed as the link provider, and it is wrapped in a
        // one-element set so the true flag lets detectBadData accept a size of 1.
        this(iObservation, true, Sets.newHashSet(iObservation), iIsImplicit);
    }

    private SameOrientLink(JwstLinkProvider iLinkProvider, boolean iIsSingleObservation, Collection<JwstObservation> iObservations, boolean iIsImplicit) {
        super(iLinkProvider);
        detectBadData(iIsSingleObservation, iObservations);
        // Guava's immutable copies reject null elements, so the null check in detectBadData must
        // run before this line.
        fObservations = Ordering.from(JwstObservation.COMPARE_BY_NUMBER).immutableSortedCopy(iObservations);
        fIsSingleObservation = iIsSingleObservation;
        setImplicit(iIsImplicit);
    }

    private void detectBadData(boolean iIsSingleObservation, Collection<JwstObservation> iObservations) {
        // A null collection raises IllegalArgumentException, while a null element raises
        // NullPointerException.
        if (iObservations == null) {throw new IllegalArgumentException("iObservations is null.");}
        if (iObservations.stream().anyMatch(Objects::isNull)) {throw new NullPointerException("Null observation provided");}
        if (!iObservations.stream().allMatch(JwstObservation::hasVisits)) {throw new IllegalArgumentException("Linked observations must have visits");}
        // Duplicates are detected by comparing the collection's size with that of a HashSet, which
        // relies on observation equals and hashCode. For example, [1, 1, 2] has size 3 but its set
        // has size 2, so this throws.
        if (iObservations.size() != Sets.newHashSet(iObservations).size()) {throw new IllegalArgumentException("Can't link an observation to itself.");}
        // An empty or one-element collection fails here unless the single-observation flag is set.
        if (!iIsSingleObservation && iObservations.size() < 2) {throw new IllegalArgumentException("Link contained only one observation.");}
    }

    /**
     * The observation the others take their orient from: the lowest numbered.
     */
    public JwstObservation getReferenceObs() {
        return fObservations.get(0);
    }

    /**
     * The observation set at the reference's orient: the next one (the reference itself when the
     * link joins the visits of one observation).
     */
    public JwstObservation getOrientedObs() {
        return fObservations.get(Math.min(1, fObservations.size() - 1));
    }

    @Override
    public List<JwstObservation> getObservations() {
        // Returns the stored immutable list itself, sorted by number; callers cannot modify it.
        return fObservations;
    }

    @Override
    public List<JwstVisit> getLinkedVisits() {
        return getAllVisits(!fIsSingleObservation);
    }

    @Override
    public LinkType getLinkType() {
        return LinkType.SAME_ORIENT;
    }

    @Override
    public boolean isOrderSpecified() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + "[" + getLinkedVisits() + "]";
    }

    @Override
    protected void reportLinkDiffs(DifferenceManager manager, JwstLink iThat) {
        assert iThat instanceof SameOrientLink;
        assert isDifferent(iThat);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {return true;}

        if (o instanceof SameOrientLink) {
            SameOrientLink lLink = (SameOrientLink)o;
            // Only the sorted observation lists are compared; the single-observation flag and the
            // implicit setting do not affect equality.
            return com.google.common.base.Objects.equal(lLink.getObservations(), getObservations());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return com.google.common.base.Objects.hashCode(getObservations());
    }

    @Override
    public int compareTo(JwstLink o) {
        // Equal links return 0. Otherwise, two SameOrientLinks are ordered by their observation
        // lists using COMPARE_OBS_SETS, since their link types always tie. A link of another class
        // is ordered by link type only.
        if (equals(o)) {return 0;}
        if (o instanceof SameOrientLink) {
            SameOrientLink ol = (SameOrientLink)o;
            return ComparisonChain.start()
                .compare(getLinkType(), ol.getLinkType())
                .compare(getObservations(), ol.getObservations(), COMPARE_OBS_SETS)
                .result();
        }
        else return getLinkType().compareTo(o.getLinkType());
    }
}
