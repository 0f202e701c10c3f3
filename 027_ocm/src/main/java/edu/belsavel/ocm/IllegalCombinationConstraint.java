package edu.belsavel.ocm;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IllegalCombinationConstraint extends CombinationConstraint {

	public IllegalCombinationConstraint() {
	}
	
	public IllegalCombinationConstraint(Map<String, Set<String>> condition, Map<String, Set<String>> results, String message) {
		super(condition, results, message);
	}
	
	public boolean isLegalCombination() {
		return false;
	}

	/**
	 * 	This is where all the work is actually done to take the little in-memory data objects we've 
	 *  created and prepare them for inclusion in a rulebase for processing.  This really comes
	 *  down to two basic forms -- conditions and results.
	 *  
	 *  1.  Generate the "raw" rule by concatenating the common conditions and the condition
	 *  	clauses, asserting every result as illegal.
	 *  2.  If the results are reversible, generate one "inverse" rule per condition, using the
	 *      results and every other condition as conditions and asserting that condition as illegal.
	 * @param ocm - the OCM that the inference engine will use to derive actual rulebases.
	 * @return a String that can be used by the inference engine.
	 */
	public String getRulebaseForms(ObservatoryConstraintManager ocm) {
		String retVal = "";
		String commonConditions = "";
		
		// First, Collect all the common conditions that apply to all forms below
		commonConditions = getCommonConditions();
		
		// Next, do the work to generate the standard, raw assertion.
		Iterator iterator = fCondition.iterator();
		while (iterator.hasNext()) {
			Object temp = iterator.next();
			commonConditions += convertClauseToInferenceCondition((CombinationClause)temp);
		}
		
		iterator = fResult.iterator();
		while (iterator.hasNext()) {
			Object temp2 = iterator.next();
			// All results are asserted illegal inside one rule body.
			String result = convertClauseToInferenceResult((CombinationClause)temp2, ocm, "illegal");
			retVal += result;
		}
		
		// Shape: (defrule IllegalRuleN "Auto Rule"  (Instrument X) (A ..) (B ..) => (assert
		// (illegal ...)) ).
		retVal = constructRulebaseForm(commonConditions, retVal);
		// If its a combination constraint, roll through all conditions and 
		// generate a rulebase entry that ANDs all conditions but one and
		// negates the one condition removed.  If you have a list
		// of ABC items that makes D BAD, then this rulebase will
		// generate the three rules:  
		//		1. BC is OK, so not(A)
		//		2. AC is OK, so not(B)
		//		3. AB is OK, so not(C)
		retVal += getInverseRulebaseForms(ocm);

		return retVal;
	}
	
	/**
	 * If it is safe to invert each of the conditions on this illegal combination, generate
	 * a set of rules which inverts each condition.  "Safe" means that no result clause
	 * contains a not-star.
	 */
	private String getInverseRulebaseForms(ObservatoryConstraintManager ocm) {
		String retVal = "";
		// Only generate an inverse form if we can do so in a reversible fashion.
		if (isReversible()) {
			Iterator iterator = fCondition.iterator();
			while (iterator.hasNext()) {
				retVal += getInverseRulebaseFormForCondition((CombinationClause)iterator.next(), ocm);
			}
		}
		return retVal;
	}
	
	/**
	 * Reversing works in one specific case: no result clause contains both
	 * a STAR and a Not flag.
	 */
	private boolean isReversible() {
		boolean result = true;
		Iterator iterator = this.fResult.iterator();
		while (result && iterator.hasNext()) {
			CombinationClause clause = (CombinationClause)iterator.next();
			// Stops at the first result clause with a not-star.
			result = !(clause.containsNotStar());
		}	
		return result;
	}
	
	private String getCommonConditions() {
		String retVal = "";
		// Account for the availability of this constraint.
		if (!fAvailability.equals(Availability.SUPPORTED)) {
			retVal += " (not (availability " + fAvailability + ")) ";
		}
		retVal += " (Instrument " + getInstrumentName() + ") ";
		return retVal;
	}
	
	private String getInverseRulebaseFormForCondition(CombinationClause condition, ObservatoryConstraintManager ocm) {
		String conditions = "";
		
		// The removed condition becomes the fact asserted illegal, while the results move to the
		// left-hand side.
		String result = convertClauseToInferenceResult(condition, ocm, "illegal");

		conditions = getCommonConditions();
		// Combine the results into the conditions
		conditions += getResultsAsCondition();
		
		// Process every OTHER condition.
		Iterator iterator = fCondition.iterator();
		while (iterator.hasNext()) {
			CombinationClause validCondition = (CombinationClause)iterator.next();
			// Compared by identity, so equal clauses at different positions still count as
			// different conditions.
			if (validCondition != condition) {
				conditions += convertClauseToInferenceCondition(validCondition);
			}
		}
		return constructRulebaseForm(conditions, result);
	}
	
	/**
	 * We just need to convert every result into a Conditional for use in the inverse form.
	 * We can't just put the results into the template because the template values are 
	 * different from the results values.
	 */
	protected String getResultsAsCondition() {
		String retVal = "";
		Iterator iterator = this.fResult.iterator();
		while (iterator.hasNext()) {
			CombinationClause clause = (CombinationClause)iterator.next();
			retVal += convertClauseToInferenceCondition(clause);
		}
		return retVal;
	}

	/**
	 * Overridden so that illegal rules can be told apart by name.
	 */
	protected String generateRuleName() {
		// The counter is shared with the test variables, so rule numbers can skip values, e.g.
		// IllegalRule0 then IllegalRule2.
		return "Illegal" + "Rule" + nextCounter();
	}
}
