/*
 * Models an orientation link that ties one survey step's position angle to a reference step,
 * within a minimum and maximum angle difference. The constructor validates the two steps and the
 * two angles and then stores them in final fields, so each instance is immutable. Equality and
 * hashing use the angles in degrees plus both steps. Ordering compares link type first, then the
 * steps by number, then the angles.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;

import edu.belsavel.apt.model.links.OrientLink;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.util.angle.Angle;

import java.util.List;

public class RomanOrientFromLink extends RomanLink implements OrientLink {

    /**
     * Lower bound of the allowed angle difference; the constructor rejects null.
     */
    private final Angle fMinPaDifference;
    private final Angle fMaxPaDifference;
    private final RomanSurveyStep fOrientedStep;
    private final RomanSurveyStep fReferenceStep;

    public RomanOrientFromLink(
            RomanLinkProvider iLinkProvider,
            Angle iMinPaDifference,
            Angle iMaxPaDifference,
            RomanSurveyStep iReferenceStep,
            RomanSurveyStep iOrientedStep)
            throws IllegalArgumentException, NullPointerException {

        // The superclass constructor runs before validation, so bad arguments are rejected only
        // after the RomanLink part is built.
        super(iLinkProvider);

        // Check for bad data.
        detectBadData(iOrientedStep, iReferenceStep, iMinPaDifference, iMaxPaDifference);

        // Assign field values.
        fMinPaDifference = iMinPaDifference;
        fMaxPaDifference = iMaxPaDifference;
        fOrientedStep = iOrientedStep;
        fReferenceStep = iReferenceStep;
    }

    /**
     * Checks run in order: null steps, then the same step on both sides, then null angles. A link
     * with both steps null and null angles therefore reports the step error.
     */
    private void detectBadData(RomanSurveyStep iOrientedStep, RomanSurveyStep iReferenceStep, Angle iMinPaDifference, Angle iMaxPaDifference) {
        if (iOrientedStep == null || iReferenceStep == null) {
            throw new NullPointerException("Can't link null survey steps");
        } else if (iOrientedStep == iReferenceStep) {
            throw new IllegalArgumentException("Can't create a link that points to itself.");
        } else if (iMinPaDifference == null || iMaxPaDifference == null) {
            throw new NullPointerException("Min and Max PA offset must be specified.");
        }
    }

    public final Double getMinOrientationDegrees() {
        // Returns the angle converted to degrees as a boxed Double, which equals and hashCode
        // compare.
        return fMinPaDifference == null ? null : fMinPaDifference.inDegrees();
    }

    public final Angle getMinOrientation() {
        return fMinPaDifference;
    }

    public final Double getMaxOrientationDegrees() {
        return fMaxPaDifference == null ? null : fMaxPaDifference.inDegrees();
    }

    public final Angle getMaxOrientation() {
        return fMaxPaDifference;
    }

    public final RomanSurveyStep getOrientedSurveyStep() {
        return fOrientedStep;
    }

    public final RomanSurveyStep getReferenceSurveyStep() {
        return fReferenceStep;
    }

    @Override
    public List<RomanSurveyStep> getSurveySteps() {
        // Builds a new list on each call with the reference step first and the oriented step
        // second, matching the direction this link specifies.
        return Lists.newArrayList(getReferenceSurveyStep(), getOrientedSurveyStep());
    }

    @Override
    public List<RomanSurveyStep.RomanPass> getLinkedPasses() {
        // Unlike the other link types, which return all passes, this returns only the first
        // passes.
        return getFirstPasses();
    }

    @Override
    public RomanLinkType getLinkType() {
        return RomanLinkType.ORIENT_FROM;
    }

    @Override
    public boolean isOrderSpecified() {
        // True because the two steps play different roles, reference and oriented, so swapping
        // them changes the link.
        return true;
    }

    //
    // Object methods

    @Override
    public String toString() {
        // Prints the oriented step, then the reference step, then both bounds in degrees.
        return "%s[%s from %s: %s to %sD]"
                .formatted(super.toString(),
                           getOrientedSurveyStep(),
                           getReferenceSurveyStep(),
                           getMinOrientation().inDegrees(),
                           getMaxOrientation().inDegrees());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof final RomanOrientFromLink lLink) {
            // Compares the angles as degree values rather than as Angle objects, so two links
            // built from different Angle instances with the same degrees are equal.
            return Objects.equal(lLink.getMinOrientationDegrees(), getMinOrientationDegrees()) &&
                    Objects.equal(lLink.getMaxOrientationDegrees(), getMaxOrientationDegrees()) &&
                    Objects.equal(lLink.getOrientedSurveyStep(), getOrientedSurveyStep()) &&
                    Objects.equal(lLink.getReferenceSurveyStep(), getReferenceSurveyStep());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, so equal links hash alike.
        return Objects.hashCode(getMinOrientationDegrees(),
                                getMaxOrientationDegrees(),
                                getOrientedSurveyStep(),
                                getReferenceSurveyStep());
    }

    @Override
    public int compareTo(RomanLink o) {
        // Returns 0 for any link equal by equals, so a TreeSet keeps only one of them.
        if (equals(o)) {
            return 0;
        } else if (o instanceof final RomanOrientFromLink ol) {
            // Two orient-from links have the same link type, so ordering is decided by reference
            // step number, then oriented step number, then the minimum and then the maximum angle.
            return ComparisonChain.start()
                                  .compare(getLinkType(), ol.getLinkType())
                                  .compare(getReferenceSurveyStep(), ol.getReferenceSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                                  .compare(getOrientedSurveyStep(), ol.getOrientedSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                                  .compare(getMinOrientation(), ol.getMinOrientation())
                                  .compare(getMaxOrientation(), ol.getMaxOrientation())
                                  .result();
        } else {
            // Links of different types are ordered by RomanLinkType alone.
            return getLinkType().compareTo(o.getLinkType());
        }
    }

}
