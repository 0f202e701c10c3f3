/*
 * Keeps a multi-selection of survey steps that are to share one V3 PA; the candidates come from a
 * RomanSurveyStepCalculator over this requirement and are ordered by step number. The selection
 * feeds several outputs: the number-sorted linked steps, a comma-separated display string, and a
 * single RomanSameOrientLink built from the sorted steps and returned through
 * singleLinkOrEmptySet. A priority-20 constraint sums the repeat counts of the selected steps and
 * warns when that total is positive but below two. compareTo orders instances by their sorted step
 * lists and falls back to the superclass on a tie.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * Defines a link between two or more survey steps, specifying that they should be at the same spacecraft roll angle.
 */
public class RomanSameOrientLinkRequirement extends AbstractRomanLinkRequirement {

    public static final String SURVEY_STEPS_FIELD = "Survey Steps";
    private static final int SAME_ORIENT_MIN_PASSES = 2;

    /**
     * Steps are ordered by number, identified through NUMBER_UID_GENERATOR and rendered with
     * String.valueOf.
     */
    private final AutoConstrainedMultiSelection<RomanSurveyStep> fSurveySteps = CosiConstrainedMultiSelection
            .builder(this, SURVEY_STEPS_FIELD, true)
            .setComparator(RomanSurveyStep.COMPARE_BY_NUMBER)
            .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
            .setRenderer((surveyStep -> String.valueOf(surveyStep)))
            .buildAuto(new RomanSurveyStepCalculator(this), 10);

    public RomanSameOrientLinkRequirement() {
        super();
        ((CosiEnumeratedValueField) fSurveySteps).setDiffUsingMatch();
        setProperties(fSurveySteps);
        fSurveySteps.setHelpInfo(RomanHelpInfo.LR_SAME_V3PA);
        Cosi.completeInitialization(this, RomanSameOrientLinkRequirement.class);
    }

    @Override
    public void populatePrimaryElement(RomanSurveyStep iSurveyStep) {
        // Adds to the existing selection rather than replacing it, so steps already chosen stay
        // linked.
        fSurveySteps.addValue(iSurveyStep);
    }

    public List<RomanSurveyStep> getLinkedSurveySteps() {
        // Sorting happens on a fresh copy, so the field itself is not reordered and every call
        // returns a new list.
        ArrayList<RomanSurveyStep> lSurveySteps = Lists.newArrayList(fSurveySteps.get());
        lSurveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        return lSurveySteps;
    }

    public void setSurveyStepsFromStrings(Collection<String> iSurveyStepStrs) {
        fSurveySteps.setValueFromStrings(iSurveyStepStrs);
    }

    public void addSurveyStepFromString(String iVal) {
        fSurveySteps.addValueFromString(iVal);
    }

    /**
     * Each step is added separately; an empty argument list changes nothing.
     */
    public void addSurveySteps(RomanSurveyStep... iSurveySteps) {
        for (RomanSurveyStep o : iSurveySteps) {
            fSurveySteps.addValue(o);
        }
    }

    public void setSurveySteps(Iterable<RomanSurveyStep> iSurveySteps) {
        // Replaces the whole selection; going through a HashSet first collapses equal steps in the
        // input.
        fSurveySteps.set(Sets.newHashSet(iSurveySteps));
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.SAME_ORNT;
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Same V3 PA";
    }

    /**
     * Gives "<None specified>" for an empty selection, otherwise the step numbers in number order
     * joined by ", ", so steps 3 and 1 give "1, 3".
     */
    public String getFormattedParameters() {
        String lSurveyStepString;

        List<RomanSurveyStep> lSurveySteps = new ArrayList<>(fSurveySteps.get());
        lSurveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);

        if (lSurveySteps.isEmpty()) {
            lSurveyStepString = "<None specified>";
        } else {
            Iterator<RomanSurveyStep> lIter = lSurveySteps.iterator();
            lSurveyStepString = String.valueOf(lIter.next().getNumber());
            while (lIter.hasNext()) {
                lSurveyStepString += ", " + lIter.next().getNumber();
            }
        }
        return lSurveyStepString;
    }

    @Override
    public List<String> getParametersAsStrings() {
        // Unlike multi-field requirements, the whole selection comes back as one string in a
        // one-element list.
        return List.of(fSurveySteps.getValueAsString());
    }

    public int compareTo(TinaDocumentElement iOther) {
        if (iOther instanceof RomanSameOrientLinkRequirement) {
            RomanSameOrientLinkRequirement o = (RomanSameOrientLinkRequirement) iOther;

            // Both sides are compared as number-sorted lists using COMPARE_SURVEY_STEP_SETS.
            int lComp = ComparisonChain.start()
                    .compare(getLinkedSurveySteps(), o.getLinkedSurveySteps(), COMPARE_SURVEY_STEP_SETS)
                    .result();

            return lComp != 0 ? lComp : super.compareTo(iOther);
        }

        return super.compareTo(iOther);
    }

    @Override
    protected RomanLink singleLink() {
        // A single link covers all selected steps in number order.
        return new RomanSameOrientLink(this, getLinkedSurveySteps());
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        return singleLinkOrEmptySet();
    }

    @CosiConstraint(priority = 20)
    private void checkMinSelection() {
        // Repeat counts are summed, so one step repeated twice meets the minimum by itself. For
        // example, one step with count 1 gives 1 and warns, one step with count 2 gives 2 and does
        // not, and an empty selection gives 0 and does not.
        int lNumPasses = fSurveySteps.get().stream().mapToInt(RomanSurveyStep::getRepeatCount).sum();
        boolean lIsNeeded = 0 < lNumPasses && lNumPasses < SAME_ORIENT_MIN_PASSES;

        // The warning is attached to the selection field, and the minimum pass count is passed as
        // its argument.
        DiagnosticManager.ensureDiagnostic(fSurveySteps,
                RomanDiagnosticText.TOO_FEW_PASSES,
                this,
                Severity.WARNING,
                lIsNeeded,
                SAME_ORIENT_MIN_PASSES);
    }
}
