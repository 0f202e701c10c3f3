package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.DoubleElement;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.NumericExpressionElement;

/**
 * Base class for indexed elements.
 */
public abstract class IndexedHandler implements ExpressionElementHandler {
	
	/**
	 * Taken from the first non-scalar child. Stays null when every child is scalar.
	 */
	private IndexingScheme scheme;
	protected NumericExpressionElement[] children;
	protected double[] currentValues;


	public IndexedHandler() {}

	public IndexType getIndexType() { return IndexType.DISCRETE; }
	
	public IndexingScheme getIndexingScheme() { return scheme; }


	/**
	 * Initializes the handler with its child expressions and determines
	 * the indexing scheme from the non-scalar children.
	 *
	 * @param iChildren The child expressions.
	 */
	public void initialize( ExpressionElement[] iChildren ) {
		// Save basic elements.
		children = new NumericExpressionElement[iChildren.length];
		// Every child must be a NumericExpressionElement, otherwise arraycopy throws
		// ArrayStoreException.
		System.arraycopy( iChildren, 0, children, 0, iChildren.length );

		// Determine index scheme.
		for( int i=0; i<iChildren.length; i++ ) {
			NumericExpressionElement child = children[i];

			// Get scheme
			if( child.getIndexType() != IndexType.SCALAR ) {
				// The first non-scalar child fixes the scheme. A later mismatch is only logged and
				// the first scheme is kept. A repeated initialize keeps the earlier scheme, since
				// it is assigned only while null.
				if( scheme == null ) {
					scheme = child.getIndexingScheme();
				}
				else if( !scheme.equals( child.getIndexingScheme() )) {
					// May want to throw...
					System.out.println("[IndexedHandler.initialize] Non-matching schemes." );
				}
			}
		}
		// Requires at least one non-scalar child; with none, scheme is null and this throws
		// NullPointerException. Values start at 0.0 until a subclass fills them.
		currentValues = new double[scheme.getSize()];
	}

	/**
	 * Returns the value at a specified index.
	 *
	 * @param iIndex a BlackboardIndex.
	 */
	public double doubleValue( BlackboardIndex iIndex ) {
		// The index must be a DiscreteIndex with a value in [0, scheme size), otherwise this
		// throws ClassCastException or ArrayIndexOutOfBoundsException.
		DiscreteIndex index = (DiscreteIndex)iIndex;
		return currentValues[index.getValue()];
	}


	/**
	 * Returns an ExpressionElement with the value at given index.
	 * For numeric elements, this is just a DoubleElement, but
	 * for string elements, this is a StringElement.  This
	 * function can be used as a generic alternative to
	 * doubleValue/stringValue.
	 *
	 * @param iIndex a BlackboardIndex.
	 */
	public ExpressionElement getValue( BlackboardIndex iIndex ) {
		DiscreteIndex index = (DiscreteIndex)iIndex;
		// Builds a new DoubleElement on every call.
		return new DoubleElement( currentValues[index.getValue()] );
	}
}
