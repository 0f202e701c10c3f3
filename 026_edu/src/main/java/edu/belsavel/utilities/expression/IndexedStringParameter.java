/*
 * Reads a string blackboard location at an index given by another string expression: the index
 * expression's value is turned into an index object by the location's indexing scheme, and the
 * location is read there.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;

public class IndexedStringParameter extends Parameter
				implements StringExpressionElement {
	private StringExpressionElement index;
	
	public IndexedStringParameter(String parameterName, 
						StringExpressionElement index) {
		super(parameterName);
		this.index = index;
	}

	public void initialize(Blackboard board) {
		super.initialize(board);
		index.initialize(board);
	}
	public ExpressionElement getValue(BlackboardIndex index) {
		return new StringElement(getStringValue(index));
	}
	
	public String getStringValue(BlackboardIndex pindex) {
		// Returns null until initialize has supplied a blackboard.
		if (board == null)
			return null;
		String indexValue = index.getStringValue(pindex);
		IndexingScheme scheme =
				location.getIndexingScheme();
		BlackboardIndex bindex = scheme.getIndexObject(indexValue);
		String rvalue = location.getStringValue(bindex);
		return rvalue;
	}
}
