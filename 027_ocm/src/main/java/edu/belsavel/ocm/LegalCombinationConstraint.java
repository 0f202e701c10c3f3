/*
 * Builds the rulebase text for a combination constraint whose results mark values legal, and
 * numbers its rules with a counter.
 */
package edu.belsavel.ocm;

import java.util.Map;
import java.util.Set;

public class LegalCombinationConstraint
      extends CombinationConstraint {

    public LegalCombinationConstraint() {
        super();
    }

    public LegalCombinationConstraint(Map<String, Set<String>> inCondition,
                                      Map<String, Set<String>> inResult,
                                      String inInstrumentName) {
        super(inCondition, inResult, inInstrumentName);
    }

    public String getRulebaseForms(ObservatoryConstraintManager inOCM) {
        String lAvailability = "";
        String lResult = "";
        if (!fAvailability.equals(Availability.SUPPORTED)) {
            lAvailability = lAvailability + " (availability " + fAvailability.toString() + ")";
        }
        String lCondition = lAvailability + " (Instrument " + getInstrumentName() + ")";
        for (CombinationClause lClause : fCondition) {
            lCondition += convertClauseToInferenceCondition(lClause);
        }
        for (CombinationClause lClause : fResult) {
            lResult += convertClauseToInferenceResult(lClause, inOCM, "legal");
        }

        return constructRulebaseForm(lCondition, lResult);
    }

    protected String generateRuleName() {
        return "LegalRule" + nextCounter();
    }
}
