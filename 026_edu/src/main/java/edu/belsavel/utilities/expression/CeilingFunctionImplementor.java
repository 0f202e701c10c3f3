/*
 * Rounds its single numeric argument up to a whole number for a NumericFunction in the expression
 * tree. It registers the parent with the argument and initializes the argument against the
 * blackboard.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;

import java.util.ArrayList;

public class CeilingFunctionImplementor implements NumericFunctionImplementor {
	private NumericFunction parent;
	private Blackboard board;
	protected NumericExpressionElement parameter;

	public void setParent(NumericFunction parent) {
		this.parent = parent;
	}

	public int numberOfParameters() { return 2; }
	public boolean isValidParameterList(ArrayList parameters) {
		if(parameters.size()!=1){
			return false;
		}
		// The argument is kept even before a board exists; if a board was set earlier, the
		// argument is initialized right away.
		parameter = (NumericExpressionElement)parameters.get(0);
		if(board != null){
			initialize(board);
		}
		return true;
	}
	public void initialize(Blackboard board) {
		this.board = board;
		parameter.addParent(parent);
		parameter.initialize(board);
	}
	/** Resets the board pointer so expression tree is not dependant on
	 * the blackboard.
	 */
	public void reset(){
		board = null;
		parameter.reset();
	}
	public double evaluate(BlackboardIndex index) {
		double value = parameter.doubleValue(index);
		// For example, 2.1 becomes 3.0 and -2.1 becomes -2.0.
		value = Math.ceil(value);
		return value;

	}

	public boolean isIndexed() { return false; }


    public IndexingScheme getScheme() { return null; }
}
