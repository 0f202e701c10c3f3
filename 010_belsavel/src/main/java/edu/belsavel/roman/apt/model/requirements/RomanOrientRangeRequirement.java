/*
 * Holds a Min and a Max angle, in degrees and bounded from zero to 360, that together describe an
 * orientation window, and derives its centre in getMid, including windows where Max is below Min
 * because the range wraps past 360. The constructor gives both fields help text, registers them as
 * properties and calls completeInitialization last. The getters, setters and serialization methods
 * read and write the two fields directly. A constraint looks at sibling requirements of the same
 * class under the same parent and raises an error diagnostic when any of them overlaps this one.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.requirements.OrientRangeRequirement;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Defines the restriction on orientation ranges for a RomanObservation instrument requirements. Ranges
 * can wrap at 0/360 degrees.
 */

public class RomanOrientRangeRequirement extends AbstractRomanSpecialRequirement
                                           implements OrientRangeRequirement {

    static final String V3_PA_RANGE_REQUIREMENT = "V3 PA Range Requirement";
    static final String V3_PA_RANGE = "V3 PA Range";
    static final String MIN = "Min";
    static final String MAX = "Max";

    /**
     * Serves both as the upper bound of each field and as the full turn added in getMid when the
     * range wraps.
     */
    static final Angle MAX_DEGREES = Angle.degrees(360.0);

    private final CosiAngleField fMin = new CosiAngleField(this, MIN, true,
                                                          Angle.ZERO, MAX_DEGREES, new AngleUnits[]{AngleUnits.DEGREES});
    private final CosiAngleField fMax = new CosiAngleField(this, MAX, true,
                                                          Angle.ZERO, MAX_DEGREES, new AngleUnits[]{AngleUnits.DEGREES});

    public RomanOrientRangeRequirement() {

        fMin.setHelpInfo(RomanHelpInfo.SR_ORIENT_RANGE);
        fMax.setHelpInfo(RomanHelpInfo.SR_ORIENT_RANGE);

        setProperties(fMin, fMax);

        Cosi.completeInitialization(this, RomanOrientRangeRequirement.class);

    }

    public Angle getMin() {
        return fMin.get();
    }

    public Angle getMax() {
        return fMax.get();
    }

    public String getStartAsSerializationString() {
        return fMin.getValueAsSerializationString();
    }

    public String getEndAsSerializationString() {
        return fMax.getValueAsSerializationString();
    }

    public void setStartFromSerializationString(String orientMin) {
        fMin.setValueFromSerializationString(orientMin);
    }

    public void setEndFromSerializationString(String orientMax) {
        fMax.setValueFromSerializationString(orientMax);
    }

    public void setMin(Angle start) {
        fMin.set(start);
    }

    public void setMax(Angle end) {
        fMax.set(end);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public String getTypeName() {
        return V3_PA_RANGE_REQUIREMENT;
    }

    @Override
    public String getRequirementNameForFormat() {
        return V3_PA_RANGE;
    }

    /**
     * Each side goes through getStringOrPlaceholder, so an unset bound still yields text in the
     * "<min> to <max>" form.
     */
    public String getFormattedParameters() {
       return String.format("%s to %s",
                            getStringOrPlaceholder((CosiTinaField) fMin),
                            getStringOrPlaceholder((CosiTinaField) fMax));
    }

    @Override
    public List<String> getParametersAsStrings() {
        // The order is always min then max.
        return List.of(fMin.getValueAsString(), fMax.getValueAsString());
    }

    /**
     * Requires both bounds to be set. For min 20 and max 40 the sum is 60, giving 30. For min 350
     * and max 10 the sum is 360, raised to 720 by the wrap step, halved to 360 and normalized to
     * 0.
     */
    @SuppressWarnings("WeakerAccess")
    public Angle getMid() {
        Angle lSum = getMin().plus(getMax());
        // Max below Min means the window crosses 360, so a full turn is added to keep the midpoint
        // inside the window rather than opposite it.
        if (getMax().isLessThan(getMin())) {
            lSum = lSum.plus(MAX_DEGREES);
        }
        return lSum.div(2.0).normalizedNonnegative();
    }

    @CosiConstraint
    private void cosiOverlappingOrientRangesDiagnostic() {
        // With no parent the Optional is empty and the list ends up empty; the instance itself is
        // removed by the equals test.
        List<RomanOrientRangeRequirement> overlappingOrients =
                Optional.ofNullable(getParent())
                        .stream()
                        .flatMap(p -> p.getImmediateChildren(RomanOrientRangeRequirement.class).stream())
                        .filter(orient -> ! orient.equals(this) && orient.overlaps(this))
                        .collect(Collectors.toList());

        // The boolean argument decides whether the error applies, and the overlapping siblings are
        // passed with it.
        DiagnosticManager.ensureDiagnostic(this, RomanDiagnosticText.OVERLAPPING_ORIENTS, this, Severity.ERROR,
                !overlappingOrients.isEmpty(), this, overlappingOrients);
    }
}
