package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.RomanSurveyStepChooser;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanOrientFromLink;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.EmptyUtils;

import java.util.List;
import java.util.SortedSet;

/**
 * This class defines a specialized link describing the orientation relationship between two (and only two) survey steps A and B.
 * The two fields Orient survey step and Offset from describe the relationship Orient(A) = Orient(B) + delta, where delta is the offset
 * such that MinAngle <= delta <= MaxAngle.
 */
public class RomanOrientFromLinkRequirement extends AbstractRomanLinkRequirement {

    public static final String ORIENTED_STEP_FIELD = "Orient survey step";
    public static final String REFERENCE_STEP_FIELD = "Offset from";
    public static final String MIN_ANGLE_FIELD = "Min PA offset";
    public static final String MAX_ANGLE_FIELD = "Max PA offset";

    /**
     * Bounds for the signed offset fields, so the offset of A from B lies between -180 and +180
     * degrees.
     */
    public static final Angle MINUS_180 = new Angle(-180.0, AngleUnits.DEGREES);
    public static final Angle PLUS_180 = new Angle(180.0, AngleUnits.DEGREES);

    private final AutoConstrainedSelection<RomanSurveyStep> fOrientedStep =
            new RomanSurveyStepChooser(this, ORIENTED_STEP_FIELD, true, RomanSurveyStep.COMPARE_BY_NUMBER, new RomanSurveyStepCalculator(this));

    /**
     * Excludes whichever step is chosen as the oriented step, so A and B cannot be the same step.
     * This field must be declared after fOrientedStep because its initializer reads that field.
     */
    private final AutoConstrainedSelection<RomanSurveyStep> fReferenceStep =
            new RomanSurveyStepChooser(this, REFERENCE_STEP_FIELD, true, RomanSurveyStep.COMPARE_BY_NUMBER,
                    new RomanSurveyStepCalculator(this).withSurveyStepExcluded(fOrientedStep));

    private final CosiAngleField fMinAngle = new CosiAngleField(this, MIN_ANGLE_FIELD, true,
            MINUS_180, PLUS_180, new AngleUnits[]{AngleUnits.DEGREES});

    private final CosiAngleField fMaxAngle = new CosiAngleField(this, MAX_ANGLE_FIELD, true,
            MINUS_180, PLUS_180, new AngleUnits[]{AngleUnits.DEGREES});

    public RomanOrientFromLinkRequirement() {
        super();
        setProperties(fOrientedStep, fReferenceStep, fMinAngle, fMaxAngle);
        fOrientedStep.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);
        fReferenceStep.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);
        fMinAngle.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);
        fMaxAngle.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);

        ((CosiEnumeratedValueField) fOrientedStep).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fReferenceStep).setDiffUsingMatch();

        // Runs last, after all four fields are registered and their help info is set.
        Cosi.completeInitialization(this, RomanOrientFromLinkRequirement.class);
    }

    public RomanSurveyStep getOrientedSurveyStep() {
        return fOrientedStep.get();
    }

    /**
     * Returns the orientedSurveyStep.number of the orientedSurveyStep or an empty string if no survey step is selected in the
     * orientedSurveyStep part of the link requirement.
     */
    public String getOrientedSurveyStepAsString() {
        return fOrientedStep.getValueAsString();
    }

    /**
     * Sets the selected orientedSurveyStep using a string holding the orientedSurveyStep.number() of the desired step or an empty
     * string.
     */
    public void setOrientedSurveyStepFromString(String iSurveyStep) {
        fOrientedStep.setValueFromString(iSurveyStep);
    }

    public void setOrientedSurveyStep(RomanSurveyStep iSurveyStep) {
        fOrientedStep.setValue(iSurveyStep);
    }

    public RomanSurveyStep getReferenceSurveyStep() {
        return fReferenceStep.get();
    }

    /**
     * Returns the orientedSurveyStep.number of the referenceSurveyStep or an empty String if no survey step is selected in the
     * referenceSurveyStep part of the link requirement.
     */
    public String getReferenceSurveyStepAsString() {
        return fReferenceStep.getValueAsString();
    }

    /**
     * Sets the selected referenceSurveyStep using a string holding the orientedSurveyStep.number() of the desired step or an empty
     * string.
     */
    public void setReferenceSurveyStepFromString(String iSurveyStep) {
        fReferenceStep.setValueFromString(iSurveyStep);
    }

    public void setReferenceSurveyStep(RomanSurveyStep iSurveyStep) {
        fReferenceStep.setValue(iSurveyStep);
    }

    @Override
    public List<RomanSurveyStep> getLinkedSurveySteps() {
        ImmutableList.Builder<RomanSurveyStep> lSet = ImmutableList.builder();
        // Holds only the selected steps, oriented step first, so the list has 0, 1 or 2 entries.
        EmptyUtils.ifNonNull(getOrientedSurveyStep(), lSet::add);
        EmptyUtils.ifNonNull(getReferenceSurveyStep(), lSet::add);
        return lSet.build();
    }

    public Angle getMinAngle() {
        return fMinAngle.get();
    }

    /**
     * Returns the value of the min offset as a string or an empty string if it is not set.
     */
    public String getMinAngleAsString() {
        return fMinAngle.getValueAsString();
    }

    /**
     * Sets string value of the min angle.
     */
    public void setMinAngle(String iAngle) {
        fMinAngle.setValueFromString(iAngle);
    }

    public Angle getMaxAngle() {
        return fMaxAngle.get();
    }

    /**
     * Returns the value of the max offset as a string or an empty string if it is not set.
     */
    public String getMaxAngleAsString() {
        return fMaxAngle.getValueAsString();
    }

    /**
     * Sets string value of the max angle.
     */
    public void setMaxAngle(String iAngle) {
        fMaxAngle.setValueFromString(iAngle);
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.ORNT_FROM;
    }

    @Override
    public String getRequirementNameForFormat() {
        return "V3 PA Offset";
    }

    public String getFormattedParameters() {

        String lStepsStr = getNumberOrPlaceholder(fOrientedStep) + " from " + getNumberOrPlaceholder(fReferenceStep);

        // A window is shown when either bound is set, so a single filled-in bound is still
        // formatted as a range.
        boolean lHasWindowInfo = !fMinAngle.getValueAsString().isEmpty() || !fMaxAngle.getValueAsString().isEmpty();
        if (lHasWindowInfo) {
            String lMainRangeStr = OrientRangeImpl.getAngleRangeAsString(fMinAngle, fMaxAngle);
            return lStepsStr + " by " + lMainRangeStr;
        }

        return lStepsStr;
    }

    @Override
    public List<String> getParametersAsStrings() {
        // Fixed order: oriented, reference, min, max. Unset fields give empty strings and keep
        // their positions.
        return List.of(
                fOrientedStep.getValueAsString(),
                fReferenceStep.getValueAsString(),
                fMinAngle.getValueAsString(),
                fMaxAngle.getValueAsString()
        );
    }

    @Override
    public void populatePrimaryElement(RomanSurveyStep iSurveyStep) {
        // The primary element always fills the oriented role (A), never the reference role.
        fOrientedStep.set(iSurveyStep);
    }

    @Override
    public int compareTo(TinaDocumentElement iOther) {
        if (iOther instanceof RomanOrientFromLinkRequirement) {
            RomanOrientFromLinkRequirement o = (RomanOrientFromLinkRequirement) iOther;

            // Orders by oriented step, then reference step, then min and max offsets. Unset angles
            // sort first. Full ties fall through to the inherited ordering.
            int lComp = ComparisonChain.start()
                    .compare(getOrientedSurveyStep(), o.getOrientedSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(getReferenceSurveyStep(), o.getReferenceSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(getMinAngle(), o.getMinAngle(), Ordering.natural().nullsFirst())
                    .compare(getMaxAngle(), o.getMaxAngle(), Ordering.natural().nullsFirst())
                    .result();

            return lComp != 0 ? lComp : super.compareTo(iOther);
        }
        return super.compareTo(iOther);
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        ImmutableSortedSet.Builder<RomanLink> lBuilder = ImmutableSortedSet.naturalOrder();

        // Any exception ends link building early. Links already added are kept, so an incomplete
        // requirement yields a partial or empty set instead of failing.
        try {
            // Each linked step with more than one repeat also gets its own same-orient link,
            // besides the offset link below.
            getLinkedSurveySteps().stream()
                    .filter(surveyStep -> surveyStep.getRepeatCount() > 1)
                    .forEach(stepWithRepeat -> lBuilder.add(new RomanSameOrientLink(this, stepWithRepeat)));

            // Argument order is min, max, reference, oriented, which is the reverse of the field
            // order for the two steps.
            lBuilder.add(new RomanOrientFromLink(this, getMinAngle(), getMaxAngle(), getReferenceSurveyStep(), getOrientedSurveyStep()));

        } catch (Exception e) {
            // ignore errors; they just signal where we don't yet have anything to show
        }

        return lBuilder.build();
    }

    @Override
    public boolean hasFixedElementRoles() {
        return true;
    }
}
