/*
 * Picks a string by matching a selector against candidates. evaluate walks the parameters as a
 * selector followed by candidate and value pairs, and returns the value after the first candidate
 * equal to the selector, or a trailing lone parameter as the default. isValidParameterList stores
 * the parameters, and whichever of it and initialize runs last links them to the parent and the
 * blackboard. reset detaches them from the board again.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ChooseFunctionImplementor implements the choose string function
 * for grammar expressions. Its syntax is
 * <pre>
 *   choose(selector, candidate1, value1, candidate2, value2, ..., default)
 * </pre>
 *
 */
public class ChooseFunctionImplementor implements StringFunctionImplementor {
	private StringFunction parent;
	private Blackboard board;
    private ArrayList parameters;

	public int numberOfParameters() { return 3; }
	public void setParent(StringFunction parent) { this.parent = parent; }
	public boolean isValidParameterList(ArrayList parameters) {
		// Four or more parameters are accepted, that is, a selector, at least one candidate-value
		// pair and a default.
		if(parameters.size()<4) {
            System.out.println("[ChooseFunctionImplementor.isValidParameterList] less than 5 parameters.");
            return false;
        }
        this.parameters = parameters;
		if(board != null){
            initialize(board);
		}
		return true;
	}
	public void initialize(Blackboard board) {
		this.board = board;

        // When called before a parameter list exists, this only records the board;
        // isValidParameterList initializes the list later if the board is already set.
        if(parameters==null) return;
        Iterator iterator = parameters.iterator();
        StringExpressionElement element;
        while(iterator.hasNext()){
            element = (StringExpressionElement)iterator.next();
            element.addParent(parent);
            element.initialize(board);
        }
	}
	/** Resets the board pointer so expression tree is not dependant on
	 * the blackboard.
	 */
	public void reset(){
		board = null;

        if(parameters==null) return;
        Iterator iterator = parameters.iterator();
        StringExpressionElement element;
        while(iterator.hasNext()){
            element = (StringExpressionElement)iterator.next();
            element.reset();
        }
	}
	public String evaluate(BlackboardIndex index) {
        Iterator iterator = parameters.iterator();
        StringExpressionElement selectionElement = (StringExpressionElement)iterator.next();
        String selectionValue = selectionElement.getStringValue(index);
        // A null selector is compared as the text "null", so a candidate that evaluates to "null"
        // matches it.
        if(selectionValue == null) selectionValue = "null";

        StringExpressionElement element;
        while(iterator.hasNext()) {
            element = (StringExpressionElement)iterator.next();
            // if there isn't one more then this element is the default.
            if(!iterator.hasNext()){
                return element.getStringValue(index);
            } // if not, get the next
            StringExpressionElement valueElement = (StringExpressionElement)iterator.next();
            String selectionCandidate = element.getStringValue(index);
            if(selectionValue.equals(selectionCandidate)){
                String value = valueElement.getStringValue(index);
                return value;
            }
        }
        // Reached only when the parameters after the selector form complete pairs with no default
        // and no candidate matched, for example choose(s, "a", "1", "b", "2") with s = "c".
        return "";

	}
	public boolean isIndexed() { return false; }

    public IndexingScheme getScheme() { return null; }
}
