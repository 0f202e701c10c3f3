/*
 * Numeric leaf expression that looks up the blackboard location by its parameter name on every
 * read and returns that location's value at the requested index.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;

public class NumericParameter extends Parameter
						implements NumericExpressionElement {

	public NumericParameter(String parameterName) {
		super(parameterName);
	}
	public ExpressionElement getValue(BlackboardIndex index) {
		return new DoubleElement(doubleValue(index));
	}

	public double doubleValue(BlackboardIndex index) {
		BlackboardLocation location = board.getLocation(parameterName);
		// An unknown name prints a message and yields NaN, which callers such as NumericFunction
		// and IndexedNumericParameter treat as no value.
		if (location == null) {
			System.out.println("[NumericParameter.doubleValue] did not find '" +
					parameterName + "'.");
			return Double.NaN;
		}
		return location.getDoubleValue(index);
	}
}
