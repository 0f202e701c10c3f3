/*
 * Negates a numeric expression and caches the result. recalculate reads the operand at the scalar
 * index, stores its negation, then has every parent recalculate at the scalar index too; getValue
 * and doubleValue return the cached number instead of evaluating. activate and deactivate are
 * passed on to the operand.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;

import java.util.HashSet;
import java.util.Iterator;

public class NegationOperator implements ExpressionElement {
	private HashSet parents;
	
	private NumericExpressionElement operand;
	private boolean active = true;
	private double currentValue;
	
	public NegationOperator(NumericExpressionElement operand) {
		super();
		this.operand = operand;
		operand.addParent(this);
	}

    public void initialize(Blackboard board) {
        operand.initialize(board);
    }
    
    public boolean isOperator() { return true; }
	public int numberOfParameters() { return 1; }
	/**
	 * Kept in a set, so a parent added twice is notified once.
	 */
	public void addParent(ExpressionElement newParent) {
		if (parents == null)
			parents = new HashSet();
		if (!parents.contains(newParent))
			parents.add(newParent);
	}

	public void activate() {
		active = true;
		operand.activate();
	}

	public void deactivate() {
		active = false;
		operand.deactivate();
	}

	/**
	 * Leaves this node inactive, so recalculate does nothing until activate is called.
	 */
	public void reset() {
		active = false;
		operand.reset();
	}

	public void recalculate(BlackboardIndex index) {
		if (!active)
			return;
		
		// The requested index is not used; an operand of 2.5 caches -2.5.
		currentValue = -operand.doubleValue(ScalarIndex.INSTANCE);
		Iterator iterator = parents.iterator();
		while(iterator.hasNext()) {
			ExpressionElement parent = (ExpressionElement)iterator.next();
			parent.recalculate(ScalarIndex.INSTANCE);
		}
	}

	public ExpressionElement getValue(BlackboardIndex index) {
		DoubleElement result = new DoubleElement(currentValue);
		return result;
	}
	
	public double doubleValue() { return currentValue; }
    
    public IndexType getIndexType() {
        return operand.getIndexType();
    }
    public IndexingScheme getIndexingScheme() {
        return operand.getIndexingScheme();
    }

}
