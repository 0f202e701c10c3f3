/*
 * Models a sequence link over a collection of survey steps, holding them in an immutable list
 * sorted by step number. The constructor stores the steps without validating them. Equality,
 * hashing and ordering depend only on the sorted steps.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import edu.belsavel.roman.apt.model.RomanSurveyStep;

import java.util.Collection;
import java.util.List;

public class RomanSequenceLink extends RomanLink {

    private final ImmutableList<RomanSurveyStep> fSurveySteps;

    public RomanSequenceLink(RomanLinkProvider iLinkProvider, Collection<RomanSurveyStep> iSurveySteps) {
        super(iLinkProvider);
        // Make sure that the steps are deterministically ordered.
        fSurveySteps = Ordering.from(RomanSurveyStep.COMPARE_BY_NUMBER).immutableSortedCopy(iSurveySteps);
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
        return RomanLinkType.SEQUENCE;
    }

    @Override
    public boolean isOrderSpecified() {
        // Reports an ordered link, while the order itself is the step-number order of
        // fSurveySteps.
        return true;
    }

    @Override
    public String toString() {
        return "%s: [%s]".formatted(super.toString(), getLinkedPasses());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof final RomanSequenceLink lLink) {
            // Compares only the sorted step lists, so two sequence links over the same steps are
            // equal whichever requirement created them.
            return Objects.equal(lLink.getSurveySteps(), getSurveySteps());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getSurveySteps());
    }

    @Override
    public int compareTo(RomanLink o) {
        if (equals(o)) {
            return 0;
        } else if (o instanceof final RomanSequenceLink ol) {
            // When types match, the inherited COMPARE_SURVEY_STEP_SETS comparator over the sorted
            // steps decides the order.
            return ComparisonChain.start()
                                  .compare(getLinkType(), ol.getLinkType())
                                  .compare(getSurveySteps(), ol.getSurveySteps(), COMPARE_SURVEY_STEP_SETS).result();
        } else {
            return getLinkType().compareTo(o.getLinkType());
        }
    }

}
