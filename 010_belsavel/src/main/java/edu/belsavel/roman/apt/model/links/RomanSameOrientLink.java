/*
 * Models a link that asks a set of survey steps to share one orientation; a single step is also
 * allowed. The public constructors pick the single-step flag and delegate to a private one. That
 * constructor validates the steps and stores them sorted by step number in an immutable list, so
 * equality, hashing and ordering do not depend on input order. The link sets no order among its
 * steps and covers all of their passes.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class RomanSameOrientLink extends RomanLink implements OrientLink {

    private final ImmutableList<RomanSurveyStep> fSurveySteps;
    /**
     * True when the link was built from exactly one step, either through the single-step
     * constructor or from a one-element collection.
     */
    private final boolean fIsSingleSurveyStep;

    public RomanSameOrientLink(RomanLinkRequirement iLinkProvider, Collection<RomanSurveyStep> iSurveySteps) {
        // A collection of size 1 sets the single-step flag, so a one-element collection is
        // accepted as a single-step link.
        this(iLinkProvider, iSurveySteps.size() == 1, iSurveySteps);
    }

    public RomanSameOrientLink(RomanLinkRequirement iLinkProvider, RomanSurveyStep iSingleSurveyStep) {
        // List.of throws NullPointerException for a null step before validation runs.
        this(iLinkProvider, true, List.of(iSingleSurveyStep));
    }

    private RomanSameOrientLink(RomanLinkProvider iLinkProvider, boolean iIsSingleSurveyStep, Collection<RomanSurveyStep> iSurveySteps) {
        super(iLinkProvider);

        // Check for bad data.
        detectBadData(iIsSingleSurveyStep, iSurveySteps);

        // Assign field values, making sure that the steps are deterministically ordered.
        fSurveySteps = Ordering.from(RomanSurveyStep.COMPARE_BY_NUMBER).immutableSortedCopy(iSurveySteps);

        // Cache useful stuff.
        fIsSingleSurveyStep = iIsSingleSurveyStep;
    }

    private void detectBadData(boolean iIsSingleSurveyStep, Collection<RomanSurveyStep> iSurveySteps) {
        // The null check comes first, so the stream calls below never see a null collection.
        if (iSurveySteps == null || iSurveySteps.isEmpty()) {
            throw new IllegalArgumentException("iSurveySteps is null or empty.");
        } else if (iSurveySteps.stream().anyMatch(Objects::isNull)) {
            throw new NullPointerException("Null observation provided");
        } else if (iSurveySteps.size() != Sets.newHashSet(iSurveySteps).size()) {
            throw new IllegalArgumentException("Can't link an observation to itself.");
        } else if (!iIsSingleSurveyStep && iSurveySteps.size() < 2) {
            throw new IllegalArgumentException("Link contained only one observation.");
        }
    }

    @Override
    public List<RomanSurveyStep> getSurveySteps() {
        return fSurveySteps;
    }

    @Override
    public List<RomanSurveyStep.RomanPass> getLinkedPasses() {
        return getAllPasses();
    }

    @Override
    public RomanLinkType getLinkType() {
        return RomanLinkType.SAME_ORIENT;
    }

    @Override
    public boolean isOrderSpecified() {
        // All steps are peers: the link constrains them to a common orientation without any
        // direction between them.
        return false;
    }

    @Override
    public String toString() {
        return "%s[%s]".formatted(super.toString(), getLinkedPasses());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof final RomanSameOrientLink lLink) {
            // Compares the sorted step lists, so links made from the same steps in any order are
            // equal.
            return com.google.common.base.Objects.equal(lLink.getSurveySteps(), getSurveySteps());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return com.google.common.base.Objects.hashCode(getSurveySteps());
    }

    @Override
    public int compareTo(RomanLink o) {
        if (equals(o)) {
            return 0;
        } else if (o instanceof final RomanSameOrientLink ol) {
            // When types match, ordering falls to the inherited COMPARE_SURVEY_STEP_SETS
            // comparator over the sorted step lists.
            return ComparisonChain.start()
                                  .compare(getLinkType(), ol.getLinkType())
                                  .compare(getSurveySteps(), ol.getSurveySteps(), COMPARE_SURVEY_STEP_SETS).result();
        } else {
            return getLinkType().compareTo(o.getLinkType());
        }
    }

}
