/*
 * Wraps a named numeric function. The name picks an implementor class from a fixed table, and the
 * implementor holds the parameters, initializes them and computes the value. The last result is
 * cached, and parents are told only when the value changed. If the name is unknown, instantiation
 * fails or the parameters are rejected, the implementor stays null, and numberOfParameters,
 * initialize and reset then do nothing.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class NumericFunction implements NumericExpressionElement {
	/**
	 * Function names the constructor recognizes; only min and ceil are registered.
	 */
	private static HashMap implementors = new HashMap();

	static {
		implementors.put("min", MinFunctionImplementor.class);
		implementors.put("ceil", CeilingFunctionImplementor.class);
	}
	private boolean active = true;
    private NumericFunctionImplementor implementor;
	private double currentValue;
    private ArrayList parents;
	
	public NumericFunction(String functionId, ArrayList parameters) {
		super();
        
		Class implementorClass = (Class)implementors.get(functionId);
		if (implementorClass == null) {
			System.out.println("[NumericFunction.NumericFunction] illegal function name: " + functionId);
			return;
		}
		try {
			implementor = (NumericFunctionImplementor)implementorClass.newInstance();
		}
		catch (Exception e) {
            System.out.println("[NumericFunction.NumericFunction] unable to instantiate implementor: ");
            e.printStackTrace();
			return;
		}
        // A rejected list leaves implementor null, which the guarded methods check.
        if (!implementor.isValidParameterList(parameters)) {
            System.out.println("[NumericFunction.NumericFunction] illegal parameter list.");
            implementor = null;
            return;
        }

        // Set before initialize can run, so when the implementor initializes its parameters this
        // function is the parent it registers on each of them.
        implementor.setParent(this);
	}

	public boolean isOperator() { return true; }
	public int numberOfParameters() {
        if (implementor == null)
            return 0;
        return implementor.numberOfParameters();
    }
	public void addParent(ExpressionElement newParent) {
        // Held in a list, so a parent added twice is notified twice.
        if (parents == null)
            parents = new ArrayList();
        parents.add(newParent);
	}

	public void recalculate(BlackboardIndex index) {
		if (!active)
			return;
		double oldValue = currentValue;
        currentValue = implementor.evaluate(index);
        // An unchanged or NaN result stops propagation, so a min that stays at 1.0 notifies no one
        // and update chains end once values settle.
        if (currentValue == oldValue || Double.isNaN(currentValue))
            return;
        
        // Copying to an array lets the parent list change during the calls without disturbing the
        // loop.
        ExpressionElement[] parentList = new ExpressionElement[parents.size()];
        parents.toArray(parentList);
        for (int counter=0; counter<parentList.length; counter++) {
            ExpressionElement parent = parentList[counter];
            parent.recalculate(index);
        }
	}

	public ExpressionElement getValue(BlackboardIndex index) {
		// A NaN cache forces a recalculation at the scalar index before the result is built.
		if (Double.isNaN(currentValue))
			recalculate(ScalarIndex.INSTANCE);
		return new DoubleElement(currentValue);
	}
	public double doubleValue(BlackboardIndex index) {
		if (Double.isNaN(currentValue))
			recalculate(index);
		return currentValue;
	}

	public void initialize(Blackboard board) {
        if (implementor == null)
            return;
        implementor.initialize(board);
	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	public void reset() {
        if (implementor != null)
            implementor.reset();
	}
    
    public IndexType getIndexType() { return IndexType.SCALAR; }
    public IndexingScheme getIndexingScheme() { return null; }
}
