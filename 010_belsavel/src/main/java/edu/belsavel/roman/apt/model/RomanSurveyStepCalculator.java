/*
 * Supplies the choice list for fields that select a survey step. It takes all steps of the
 * element's survey plan that pass include. It can add a leading null choice and can remove the
 * element's own ancestor steps and the step chosen in another field. The with methods return
 * configured copies.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Optional;
import java.util.Vector;

/**
 * Common superclass for calculators supplying the choices of AUTO
 * calculated fields storing a Survey Step selection.
 */
public class RomanSurveyStepCalculator implements Calculator<Collection<? extends RomanSurveyStep>> {

    private final RomanTinaDocumentElement fElement;
    private final boolean fAllowNone;
    private final boolean fExcludeThis;
    private final CosiTinaField<RomanSurveyStep> fExcludeField;

    public RomanSurveyStepCalculator(RomanTinaDocumentElement iElement) {
        this(iElement, false, false, null);
    }

    protected RomanSurveyStepCalculator(RomanTinaDocumentElement iElement, boolean iAllowNone, boolean iExcludeThis, CosiTinaField<RomanSurveyStep> iExcludeField) {
        fElement = iElement;
        fAllowNone = iAllowNone;
        fExcludeThis = iExcludeThis;
        fExcludeField = iExcludeField;
    }


    /**
     * Each with method returns a new calculator and leaves this one unchanged.
     */
    public RomanSurveyStepCalculator withNoneAllowed() {
        return new RomanSurveyStepCalculator(fElement, true, fExcludeThis, fExcludeField);
    }

    public RomanSurveyStepCalculator withThisExcluded() {
        return new RomanSurveyStepCalculator(fElement, fAllowNone, true, fExcludeField);
    }

    public RomanSurveyStepCalculator withSurveyStepExcluded(CosiTinaField<RomanSurveyStep> iObsField) {
        return new RomanSurveyStepCalculator(fElement, fAllowNone, fExcludeThis, iObsField);
    }

    @Override
    public Collection<RomanSurveyStep> calculate() {
        Collection<RomanSurveyStep> lResult = new Vector<RomanSurveyStep>();
        if (fAllowNone) {
            // The null "none" choice goes first, before any step.
            lResult.add(null);
        }
        if (fElement == null) {
            // Without an element, the result holds only the optional null.
            return lResult;

        }

        Optional<RomanPlanProvider> lPlanProvider = fElement.getPlanProvider();
        if (lPlanProvider.isPresent()) {
            for (RomanSurveyStep observation : lPlanProvider.get().getSurveyPlan().getSurveySteps()) {
                if (include(observation)) {
                    lResult.add(observation);
                }
            }
            if (fExcludeThis) {
                // Drops any step that contains the element, so a step cannot select itself.
                lResult.removeAll(fElement.getAncestors(RomanSurveyStep.class));
            }
            if (fExcludeField != null && fExcludeField.get() != null) {
                // Removes whatever step the other field currently holds.
                lResult.remove(fExcludeField.get());
            }
        }
        return lResult;
    }

    /**
     * Subclasses override this to filter steps. The default keeps every step.
     */
    protected boolean include(RomanSurveyStep iObservation) {
        return true;
    }
}
