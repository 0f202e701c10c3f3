/*
 * Models a time-series link that repeats a set of survey steps with a period and a tolerance. The
 * steps are kept in an immutable list sorted by step number. Period and tolerance are stored as
 * given. Equality and hashing use the steps, the period and the tolerance. Ordering compares the
 * steps first, then the period and the tolerance, with null values sorting first.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.links.TimingLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.util.Duration;

import java.util.Collection;
import java.util.List;

public class RomanTimeSeriesLink extends RomanLink implements TimingLink {

    private final ImmutableList<RomanSurveyStep> fSurveySteps;
    /**
     * Stored without a null check; getPeriodInSeconds dereferences it directly.
     */
    private final Duration fPeriod;
    private final Duration fTolerance;

    public RomanTimeSeriesLink(RomanLinkProvider iLinkProvider, Collection<RomanSurveyStep> iSurveySteps, Duration iPeriod, Duration iTolerance) {
        super(iLinkProvider);
        // The constructor does not check either Duration, while compareTo orders null values
        // first.
        fPeriod = iPeriod;
        fTolerance = iTolerance;
        // Make sure that the steps are deterministically ordered.
        fSurveySteps = Ordering.from(RomanSurveyStep.COMPARE_BY_NUMBER).immutableSortedCopy(iSurveySteps);
    }

    @Override
    public List<RomanSurveyStep> getSurveySteps() {
        return fSurveySteps;
    }

    public Double getPeriodInSeconds() {
        // Converts by calling inSeconds on the stored period.
        return fPeriod.inSeconds();
    }

    public Double getToleranceInSeconds() {
        return fTolerance.inSeconds();
    }

    @Override
    public List<RomanSurveyStep.RomanPass> getLinkedPasses() {
        return getAllPasses();
    }

    @Override
    public RomanLinkType getLinkType() {
        return RomanLinkType.TIME_SERIES;
    }

    @Override
    public boolean isOrderSpecified() {
        return true;
    }

    @Override
    public String toString() {
        // Prints the period and tolerance through Duration's own toString, followed by the linked
        // passes.
        return "%s: %s +/ %s [%s]".formatted(super.toString(), fPeriod, fTolerance, getLinkedPasses());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof RomanTimeSeriesLink) {
            final RomanTimeSeriesLink lLink = (RomanTimeSeriesLink) o;
            // Same steps with a different period or tolerance make the links unequal.
            return Objects.equal(lLink.getSurveySteps(), getSurveySteps()) &&
                    Objects.equal(lLink.fPeriod, fPeriod) &&
                    Objects.equal(lLink.fTolerance, fTolerance);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares.
        return Objects.hashCode(getSurveySteps(), fPeriod, fTolerance);
    }

    @Override
    public int compareTo(RomanLink o) {
        if (equals(o)) {
            return 0;
        } else if (o instanceof RomanTimeSeriesLink) {
            final RomanTimeSeriesLink ol = (RomanTimeSeriesLink) o;
            // Orders by the step lists first. Only when they compare equal do the period and then
            // the tolerance decide, with a null Duration before any non-null one.
            return ComparisonChain.start()
                                  .compare(getLinkType(), ol.getLinkType())
                                  .compare(getSurveySteps(), ol.getSurveySteps(), COMPARE_SURVEY_STEP_SETS)
                                  .compare(fPeriod, ol.fPeriod, Ordering.natural().nullsFirst())
                                  .compare(fTolerance, ol.fTolerance, Ordering.natural().nullsFirst())
                                  .result();
        } else {
            // Links of another type are ordered by RomanLinkType alone.
            return getLinkType().compareTo(o.getLinkType());
        }
    }

}
