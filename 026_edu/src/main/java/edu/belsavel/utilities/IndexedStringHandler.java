package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.StringElement;
import edu.belsavel.utilities.expression.StringExpressionElement;

/**
 * Base class for indexed elements.
 */
public abstract class IndexedStringHandler implements StringExpressionElementHandler {

	private IndexingScheme scheme;
	protected StringExpressionElement[] parameters;
	protected String[] currentValues;


	public IndexedStringHandler() {}

	public IndexType getIndexType() { return IndexType.DISCRETE; }

	public IndexingScheme getIndexingScheme() { return scheme; }

	/**
	 * Initializes the handler with its child expressions and determines
	 * the indexing scheme from the non-scalar children.
	 *
	 * @param iParameters The child expressions.
	 */
	public void initialize( ExpressionElement[] iParameters ) {
		// Save basic elements.
		parameters = new StringExpressionElement[iParameters.length];
		// Every parameter must be a StringExpressionElement, otherwise arraycopy throws
		// ArrayStoreException.
		System.arraycopy( iParameters, 0, parameters, 0, iParameters.length );

		// Determine index scheme.
		for( int i=0; i<iParameters.length; i++ ) {
			StringExpressionElement parameter = parameters[i];

			// Get scheme
			if( parameter.getIndexType() != IndexType.SCALAR ) {
				// The first non-scalar parameter fixes the scheme. A mismatch is only logged, and
				// a repeated initialize keeps the earlier scheme.
				if( scheme == null ) {
					scheme = parameter.getIndexingScheme();
				}
				else if( !scheme.equals( parameter.getIndexingScheme() )) {
					// May want to throw...
					System.out.println("[IndexedHandler.initialize] Non-matching schemes." );
				}
			}
		}
		// With no non-scalar parameter, scheme is null and this throws NullPointerException.
		// Entries stay null until a subclass fills them, so stringValue can return null.
		currentValues = new String[scheme.getSize()];
	}

	/**
	 * Returns the value at a specified index.
	 *
	 * @param iIndex a BlackboardIndex.
	 */
	public String stringValue( BlackboardIndex iIndex ) {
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
		// Builds a new StringElement on every call, wrapping whatever the entry holds, including
		// null.
		return new StringElement( currentValues[index.getValue()] );
	}
}
