package edu.belsavel.ocm;

import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

/**
 * This class is considerably different than the other ObservatoryConstraint Objects. This class 
 * encapsulates the semantics of combination constraints which apply to a set legal or illegal
 * attribute values given a particular set of attribute values.  This is quite different from 
 * the normal range or bound semantics of the other ObservatoryConstraint objects.
 *
 */
public abstract class CombinationConstraint extends InstrumentBasedObject {
	/**
	 * Condition is a list of combination clauses that must be met in order for the test to succeed.
	 */
	public Vector<CombinationClause> fCondition;
	/**
	 * This Element is used to indicate a wildcard value in the XML attribute values.  It is used to 
	 * simplify our logic below.
	 */
	private static Element sWildcard = new Element("item");
	/**
	 * Counters used to number combinations and to auto-generate Rulebase names
	 */
	private static int fCombinationCounter = 0;
	/**
	 * Both counters are static and shared by every instance and subclass. resetCounters puts both
	 * back to 0.
	 */
	private static int fGenericCounter = 0;
	/**
	 * Explanation is an explanation of why this combination is being tested for.
	 */
	public static String DEFAULT_EXPLANATION = "This information comes from the default tables.".intern();
	protected String fExplanation;
	/**
	 * This is the default message used if no message is provided which is normally the case for legal
	 * combinations. But, if no Message is provided for illegal combinations, this message is used.
	 */
	public static String DEFAULT_MESSAGE = "The combination of attributes chosen is illegal.".intern();
	protected String fIllegalMessage;
	protected int fCombinationNumber;
	/**
	 * Severity is the severity that the planning software should use in reporting constraint violations
	 * if the combination test succeeds, e.g. E (error) or W (warning).
	 */
	protected String fSeverity;
	/**
	 * The next attribute is different from the normal inherited attributes.  Any object can potentially 
	 * have a set of results.  This is, the fAttributeName attribute is an @override, we don't actually
	 * use this value if we're a CombinationConstraint object.  This also means, we don't roll through 
	 * every object to see if it has the appropriate fAttributeName.  Instead, we roll through every 
	 * Result in each object and see if it is part of the attribute's list.
	 **/
	public Vector<CombinationClause> fResult;
	
	public static HashSet<String> OPERATORS = new HashSet(6);
	static {
		OPERATORS.add("=");
		OPERATORS.add("<>");
		OPERATORS.add("<");
		OPERATORS.add("<=");
		OPERATORS.add(">");
		OPERATORS.add(">=");
	}
	/*******************************************************************/
	/*******************************************************************/
	/*******************************************************************/
		

	public CombinationConstraint() {
		// sWildcard is static and shared, so every constructor call sets its text back to "*"
		// before any XML parsing uses it.
		sWildcard.setText("*");
		fExplanation = DEFAULT_EXPLANATION;
		fIllegalMessage = DEFAULT_MESSAGE;
		fSeverity = "E";
		// Numbers are handed out at construction time in order: 0, 1, 2, and so on until
		// resetCounters runs.
		fCombinationNumber = nextCombinationNumber();
	}
	
	public CombinationConstraint(Map<String, Set<String>> condition, Map<String, Set<String>> results, String message) {
		// Call the default constructor first to initialize our data
		this();
		
		// Now assign the full illegal message.  There is no way to hardcode this at the
		// individual object level.
		fIllegalMessage = message;
		fCondition = new Vector<CombinationClause>();
		fResult = new Vector<CombinationClause>();
		Iterator iterator = condition.keySet().iterator();
		while (iterator.hasNext()) {
			String attributeName = (String)iterator.next();
			// names is null here, so each map key is used as the full attribute name. The caller's
			// value set is stored as is, not copied.
			CombinationClause clause = new CombinationClause(attributeName, null, (Set)condition.get(attributeName));
			fCondition.add(clause);
		}
		iterator = results.keySet().iterator();
		while (iterator.hasNext()) {
			String attributeName = (String)iterator.next();
			CombinationClause clause = new CombinationClause(attributeName, null, (Set)results.get(attributeName));
			fResult.add(clause);
		}
	}
	
	protected int nextCombinationNumber() {
		return fCombinationCounter++;
	}
	
	protected int nextCounter() {
		return fGenericCounter++;
	}

	public static void resetCounters() {
		fCombinationCounter=0;
		fGenericCounter=0;
	}
	
	public String getIllegalMessage() {
		return fIllegalMessage;
	}

	public void initFromDom(Element element) {
		// 	**** These properties are the same as all other observatory constraints.....
		super.initFromDom(element);
		// Both vectors are replaced on each call, so a second call drops earlier clauses. Without
		// a Condition or Result element, the vector stays empty.
		fCondition = new Vector<CombinationClause>();
		fResult = new Vector<CombinationClause>();	
		
		Element condition = element.getChild("Condition");
		if (condition != null) {
			populateConditionOrResult(condition, fCondition);
		}
		
		condition = element.getChild("Result");
		if (condition != null) {
			populateConditionOrResult(condition, fResult);
		}
		
		String message = element.getChildText("Message");
		if (message != null) {
			fIllegalMessage = message;
		}
		
		String explain = element.getChildText("Explanation");
		if (explain != null) {
			fExplanation = explain;
		}
		
	}
	
	/**
	 * This method generates CombinationClause objects that capture all the
	 * values from a Condition or Result XML tag.  The CombinationClause objects, retrieved
	 * from the Vector(s), are used to actually test or create the rulebase entries used
	 * by the inference engine.
	 * 
	 * @param parent
	 * 			Condition or Result element whose items define criteria for the constraint.
	 * @param vector
	 * 			The vector to populate.
	 */
	private void populateConditionOrResult(Element parent, Vector<CombinationClause> vector) {
		Iterator iterator = parent.getChildren("item").iterator();
		while (iterator.hasNext()) {
			Element element = (Element) iterator.next();
			String type = element.getChildText("Type");
			// Every item must have a Name child; if it is missing, getChild returns null and this
			// line throws.
			List nameElementList = element.getChild("Name").getChildren("item");
			List valueElementList = new LinkedList();
			
			// The Value element may be optional (so assume it is wildcard).
			valueElementList.add(sWildcard);
			Element valueElement = element.getChild("Value");
			if (valueElement != null) {
				valueElementList = valueElement.getChildren("item");
			}
			populateTypeNameAndValue(vector, type, nameElementList, valueElementList);
		}
	}
	
	/**
	 * Create a new CombinationClause object, after processing the Type, Name and Value values and
	 * place them inside our vector of Conditions or Results.
	 * 
	 * @param vector
	 * @param type
	 * @param nameElementList
	 * @param valueElementList
	 * 
	 */
	private void populateTypeNameAndValue(Vector<CombinationClause> vector, String type, List nameElementList, List valueElementList) {
		String attributeName;
		Set names;
		// Note the same -- if Type is null, then the Name is the full attribute name.
		// This is really a hack, but it should work for what we need today.  Fix the 
		// XML sometime in the future.
		if (type == null) {
			// With no Type, only the first Name item counts and becomes the attribute, and names
			// stays null.
			attributeName = ((Element)nameElementList.get(0)).getText();
			if (attributeName == null) { attributeName = "nil"; }
			names = null;
		} else {
			attributeName = type;
			names = addElementTextToHash(nameElementList);
		}
		
		Set values = addElementTextToHash(valueElementList); 
		// Empty or missing texts were dropped, so values may be an empty set.
		vector.add(new CombinationClause(attributeName.intern(), names, values));
	}

	/**
	 * Create a HashSet containing the text values for all the elements in the list.
	 * 
	 * @param elementList - XML Elements containing attribute values (or attribute names or ??).
	 * @return
	 * 		A Set containing the String version of all element's values.
	 */
	private Set<String> addElementTextToHash(List elementList) {
		Set<String> set = new HashSet<String>();
		Iterator iterator;
		iterator = elementList.iterator();
		while (iterator.hasNext()) {
			String temp = ((Element)iterator.next()).getText();
			// Skips null and empty texts, so an item with no text adds nothing.
			if ((temp != null) && !temp.isEmpty()) {
				set.add(temp);
			}
		}
		return set;
	}
	
	public boolean isLegalCombination() {
		// Assume it's legal, unless the subclass over-rides this.
		return true;
	}
	
	/**
	 * This method returns a String that represents all the Rulebase construct to be passed
	 * to the rulebase engine when this rule is processed.
	 */
	public String getRulebaseForms(ObservatoryConstraintManager ocm) {
		return "You got the dumb super!!!";
	}

	public static String getTemplateDefinitions() {
		String legal = "(deftemplate legal "
			+ "(slot Instrument) "
			+ "(slot Attribute) "
			+ "(slot Name) "
			+ "(slot Value) "
			+ "(slot Not) "
			+ "(slot Test) "
			+ "(slot RuleNumber)"
			+ "(slot Config) "
			+ "(slot Mode) "
			+ ")";
		String illegal = "(deftemplate illegal "
			+ "(slot Instrument) "
			+ "(slot Attribute) "
			+ "(slot Name) "
			+ "(slot Value) "
			+ "(slot Not) "
			+ "(slot Test) "
			+ "(slot RuleNumber)"
			+ ")";
		return legal + illegal;
	}

	/**
	 * Construct a rulebase defrule construct for the Condition/Result data passed into
	 * the constructor.  The conditions and results were converted into a special rulebase
	 * form which are passed into this method as parameters.  We only need to wrap up
	 * this data in a slightly more complicated defrule construct.
	 * 
	 * @param conditions  list of conditions converted into rulebase form.
	 * @param results   list of results converted into rulebase form.
	 * 
	 * @return Returns the complete defrule construct.
	 */
	protected String constructRulebaseForm(String conditions, String results) {
		// Example with counter 3: (defrule Rule3 "Auto Rule"  (A x) => (assert ...) ). Subclasses
		// change the name prefix through generateRuleName.
		return  "(defrule " + generateRuleName() + " \"Auto Rule\" " + 
					 conditions +
					 " => " + 
					 results +
					" )";
	}
	
	protected String generateRuleName() {
		return "Rule" + nextCounter();
	}

	/**
	 * Convert one of the Conditions or Results in the Vector lists into a 
	 * rulebase clause construct to be used in our rule.
	 * 
	 * @param clause
	 * @return an clause in Inference Engine "assert" format
	 */
	protected String convertClauseToInferenceCondition(CombinationClause clause) {
		// Get the components
		String attribute = clause.getAttribute();
		Set names = clause.getNames();
		Set values = clause.getValues();
		boolean combinedValues = false;
		
		String operator = null;
		String value = null;  // This is for the case where there is an operator and a value within the value set.
		
		// Start building the clause
		String clauseString = " (" + attribute + " ";
		
		// Only the last operator and the last non-operator seen are kept. With several plain
		// values, which one survives depends on HashSet order.
		Iterator iterator = values.iterator();
		while (iterator.hasNext()) {
			String temp = (String)iterator.next();
			if (OPERATORS.contains(temp)) {
				operator = temp;
			} else {
				value = temp;
			}
		}

		if (System.getProperty("ocm.debug", "").equals("yes")) {
			System.out.println("Attribute: " + attribute + " Names: " + names + " Values: " + values);
		}
		
		// For a Name set, e.g. {"BLUE","RED"}, "BLUE|RED " is placed before the value pattern.
		if (names != null) {  // Handle the "BLUE|RED (* !)" (NAT) case.
			clauseString += convertClauseToInferenceClause(names) + " ";
		}

		if (operator != null) {
			clauseString += convertClauseToInferenceTest(operator, value);
		} else {
			clauseString += convertClauseToInferenceClause(values);
			// A not-star (!*) is treated differently from a plain star (*).
			if (values.contains("!") && values.contains("*")) {
				combinedValues = true;
			}
		}
		
		// If the clause contains a not-star (anything but) we have to place the clause
		// inside of a not clause. Otherwise the clause is simply closed.
		if (combinedValues) {
			clauseString = "(not " + clauseString + "))";
		} else {
			clauseString += ")";
		}
		if (System.getProperty("ocm.debug", "").equals("yes")) {
			System.out.println("Infer Condition: " + clauseString);
		}
		return clauseString;
	}
	
	private String convertClauseToInferenceClause(Set<String> valueSet) {
		String retVal = "";
		
		// Since we are going to read a list of values or !values, process that list to 
		// determine our or combination
		boolean useAnd = valueSet.contains("!");
		boolean addedOneItem = false;
		Iterator iterator = valueSet.iterator();
		while (iterator.hasNext()) {
			String temp = (String)iterator.next();
			if (temp.equals("*")) {
				retVal += "?";
			} else if (temp.equals("!")) {
			} else {
				if (addedOneItem) {
					if (useAnd) {
						retVal += "&";
					} else {
						retVal += "|";
					}
				}
				if (useAnd) {
					retVal += "~";
				}
				retVal += temp;
				addedOneItem = true;
			}
		}

		return retVal;
	}
	
	private String convertClauseToInferenceTest(String operator, String value) {
		// This draws from the same counter as the rule names, so the variable names never repeat
		// between rules.
		int rbvalue = nextCounter();
		String numberCheck = "(numberp ?value" + rbvalue + ")&:";
		// Example with counter 5, operator ">" and value 3: ?value5&:(numberp ?value5)&:(> ?value5
		// 3). numberp keeps the comparison off non-numeric slot values.
		return "?value" + rbvalue + "&:" + numberCheck + "(" + operator + " ?value" + rbvalue + " " + value + ")";
	}
	
	
	/**
	 * Convert one of the Conditions or Results in the Vector lists into a 
	 * rulebase result construct to be used in our rule.
	 * 
	 * @param clause
	 * @param ocm - used to expand "*" values for legal rules.
	 * @param ruleType - "legal" or "illegal".
	 * @return the assert constructs for this clause.
	 */
	protected String convertClauseToInferenceResult(CombinationClause clause, ObservatoryConstraintManager ocm, String ruleType) {
		String resultString = "";
		String attribute = clause.getAttribute();
		Set names = clause.getNames();
		Set values = clause.getValues();
		// "!=" also counts as a negation here, though it is not in OPERATORS.
		boolean negatedValue = values.contains("!") || values.contains("!=");
		
		boolean negatedStarValue = (values.contains("*")) && (negatedValue);
		String operator = null;

		String resultBase = "(assert (" + ruleType
				+ " (Instrument " + this.getInstrumentName() + ") "
				+ "(Attribute " + attribute + ") "
				+ "(Not " + (negatedValue && !negatedStarValue) + ") "
				+ "(RuleNumber " + fCombinationNumber + ")" 
				+ " ";

		// Get the operator out of the value set.
		Iterator iterator = values.iterator();
		// The last operator found is used. With none, every assert carries "(Test null)".
		while (iterator.hasNext()) {
			String temp = (String)iterator.next();
			if (OPERATORS.contains(temp)) {
				operator = temp;
			}
		}
		
		// Each value gets its own assert(s); an empty value set still produces one.
		iterator = values.iterator();
		// A do-while, so an empty value set still produces one assert, with Value nil or Value *.
		do {
			String temp = null;
			if (iterator.hasNext()) {
				Object tempObject = iterator.next();
				// After the legal "*" expansion below, the iterator yields InstrumentBasedObjects,
				// and their names are used as values.
				if (tempObject instanceof String) {
					temp = (String)tempObject;
				} else if (tempObject instanceof InstrumentBasedObject) {		
					temp = ((InstrumentBasedObject)tempObject).getName();
				}
			}
			if (temp == null) {
				if (names == null) {
					resultString += resultBase + "(Value nil))) ";
				} else {
					Iterator nameIterator = names.iterator();
					while (nameIterator.hasNext()) {
						String tempName = (String)nameIterator.next();
						// ignore the ! from the names.... This take care of (* !)
						if (tempName.equals("!")) {
							
						} else {
							resultString += resultBase + "(Name " + tempName + ") (Value *) (Test " + operator + "))) ";
						}
					}
				}
			} else if (temp.equals("*")) {
				if (negatedValue) {
					if (names == null) {
						resultString += resultBase + "(Value nil))) ";
					} else {
						Iterator nameIterator = names.iterator();
						while (nameIterator.hasNext()) {
							String tempName = (String)nameIterator.next();
							if (tempName.equals("!")) {
								
							} else {
								resultString += resultBase + "(Name " + tempName + ") (Value nil) (Test " + operator + "))) ";
							}
						}
					}
				} else if (ruleType.equals("legal")) {
					// A "*" value for legal tables must be expanded to all legal values.
					iterator = ocm.getInstrumentBasedObjects(new HashSet(), attribute, getInstrument(), Availability.RESTRICTED).iterator();
				} else {
					if (names == null) {
						resultString += resultBase + "(Value *)" + ")) ";
					} else {
						Iterator nameIterator = names.iterator();
						while (nameIterator.hasNext()) {
							String tempName = (String)nameIterator.next();
							if (tempName.equals("!")) {
								
							} else {
								resultString += resultBase + "(Name " + tempName + ") (Value *) (Test " + operator + "))) ";
							}
						}
					}
				}
			} else {
				// If its not an operator, do something, otherwise, ignore it.
				if ((temp.equals("!")) || (OPERATORS.contains(temp))) {
					// Ignore this, because the handling will occur above.
				} else {
					if (names == null) {
						resultString += resultBase + "(Value " + temp  + ") (Test " + operator + "))) ";
					} else {
						Iterator nameIterator = names.iterator();
						while (nameIterator.hasNext()) {
							String tempName = (String)nameIterator.next();
							// ignore the ! from the names.... This take care of (* !)
							if (tempName.equals("!")) {
								
							} else {
								resultString += resultBase + "(Name " + tempName + ") (Value " + temp + ") (Test " + operator + "))) ";
							}
						}
					}
				}
				
			}
		} while (iterator.hasNext());

		return resultString;
	}
	
	/**
	 * This method replaces any Object_Set definitions in the attribute values
	 * with the actual data values contained within the ObservatoryConstraintSet
	 * object.  This is called after initFromDom.
	 */
	protected void expandObjectSets(ObservatoryConstraintManager ocm) {
		expandObjectSets(ocm, fCondition);
		expandObjectSets(ocm, fResult);
	}
	
	private void expandObjectSets(ObservatoryConstraintManager ocm, Vector vector) {
		Iterator iterator = vector.iterator();
		while (iterator.hasNext()) {
		 CombinationClause clause = (CombinationClause)iterator.next();
			String attribute = clause.getAttribute();
			Set values = clause.getValues();
			Set tempSet = new HashSet();
			Iterator valueIterator = values.iterator();
			while (valueIterator.hasNext()) {
				String temp = (String)valueIterator.next();
				Collection newValues = ocm.getObjectSet(temp, attribute);
				if (!newValues.isEmpty()) {
					// Get the values directly off the ObjectSet object.
					Set setElementNames = ((ConstraintObjectSet)Iterables.get(newValues, 0)).getSetElementNames();

					// Replace the current set's name with all the values in the
					// observatory constraint set named by the current value.
					tempSet.addAll(setElementNames);
					// Removing through the iterator and adding through tempSet avoids changing the
					// set while it is being iterated.
					valueIterator.remove();   // Get rid of the set name value.
					if (System.getProperty("ocm.debug", "").equals("yes")) {
						System.out.println("Replacing Set: " + temp + " with " + setElementNames);
					}
				}
			}
			// Added after the loop, so names from a set are not expanded again. The clause's set
			// is changed in place.
			values.addAll(tempSet);
		}
		
	}
	
	/****************************************************************************************
	 ****************************************************************************************	
	 ****************************************************************************************
	 ****************************************************************************************	
	 ************        ************        ************        ************        *********
	 ********        ********        ********        ********        ********        ********
	 ****    HERE's THE CLAUSE DATA CLASS FOR THESE ARCANE COMBINATION CONSTRAINTS ******
	 ******        ********        ********        ********        ********        ********
	 ************        ************        ************        ************        *********
	 ****************************************************************************************	
	 ****************************************************************************************	
	 ****************************************************************************************	
	 ****************************************************************************************
	 */
	protected class CombinationClause {
		private String fAttribute;
		private Set<String> fNames;
		private Set<String> fValues;
	
		public CombinationClause() {
		}
	
		public CombinationClause(String attribute, Set<String> names, Set<String> values) {
			fAttribute = attribute;
			fNames = names;
			fValues = values;
		}
		
		protected String getAttribute() { 
			return fAttribute;
		}
		
		protected Set<String> getNames() {
			return fNames;
		}

		protected Set<String> getValues() {
			return fValues;
		}

		protected boolean containsNotStar() {
			// True for the not-star form, which makes an illegal constraint non-reversible.
			return (fValues.contains("!")) && (fValues.contains("*"));
		}
		
		public String toString() {
			return "Combination Clause: " + fAttribute + " " + fNames + " " + fValues;
		}
	}
	

	
}
