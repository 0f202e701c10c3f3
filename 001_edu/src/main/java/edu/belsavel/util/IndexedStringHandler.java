package edu.belsavel.util;

import edu.belsavel.utilities.StringExpressionElementHandler;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.StringElement;
import edu.belsavel.utilities.expression.StringExpressionElement;

/**
 * This is an abstract class for the simple case where an Expression is 
 * operation on one or more StringExpressionElement objects and returns a 
 * single StringElement object.  The I/O elements can be discrete or spectrum, 
 * but all discrete elements must match.  The stringValue method is overridden 
 * to return an element of the String array.
 *
 */
public abstract class IndexedStringHandler implements StringExpressionElementHandler {
    /**
     * This is taken from the first non-scalar child in initialize and stays null until then.
     */
    private IndexingScheme              scheme;
    protected StringExpressionElement[]  parameters	;
    protected String[]			currentValues;
    
    public IndexedStringHandler() {
        super();
    }


    
    public IndexType getIndexType() {
        return IndexType.DISCRETE;
    }


    public IndexingScheme getIndexingScheme()
    {
        return scheme;
    }
    

    /**
     * This method walks through the input elements and extracts the indexing 
     * scheme, then creates an array the same size for storing the calculated
     * values.  Subclasses could provide additional initialization as required.
     *
     * @param[in] children: An array of elements which must provide index types 
     *				and indexing schemes.
     */
    public void initialize(ExpressionElement[] children) {
	// System.arraycopy throws ArrayStoreException if any child is not a StringExpressionElement.
	this.parameters = new StringExpressionElement[children.length];
	System.arraycopy(children, 0, this.parameters, 0, children.length);
	
	for (int i=0; i<children.length; i++) {
	    StringExpressionElement child = parameters[i];
	    // Scalar children are skipped, so they never constrain the scheme.
	    if (child.getIndexType() != IndexType.SCALAR) {
		if (scheme == null)
		    scheme = child.getIndexingScheme();
		else {
		    // A mismatch is only printed, and the first scheme found is kept.
		    if (!scheme.equals(child.getIndexingScheme()))
			System.out.println("[IndexedHandler.initialize] Non-matching schemes.");
		}
	    }
	}
	
	// At least one non-scalar child is required. If every child is scalar, or there are none, the
	// scheme is null and this throws NullPointerException.
	currentValues = new String[scheme.getSize()];
    }


    /**
     * This method will return the values previously calculated.
     *
     * @param[in] index: Assumed to be guaranteed to be discrete.
     */
    public String stringValue(BlackboardIndex index) {
        // A non-discrete index throws ClassCastException. Unset slots return null.
        DiscreteIndex i = (DiscreteIndex) index;
        return currentValues[i.getValue()];
    }
    
    
    public ExpressionElement getValue(BlackboardIndex index) {
        DiscreteIndex i = (DiscreteIndex) index;
        // Each call wraps the stored string in a new StringElement.
        return new StringElement(currentValues[i.getValue()]);
    }


}
