package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.DoubleElement;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.NumericExpressionElement;

/**
 * This is an abstract class for the simple case where an Expression is 
 * operation on one or more DoubleExpressionElement objects and returns a 
 * single DoubleElement object.  The I/O elements can be discrete or spectrum, 
 * but all discrete elements must match.  The doubleValue method is overridden 
 * to return an element of the double array.
 *
 */
public abstract class IndexedHandler implements ExpressionElementHandler {
    /**
     * This is taken from the first non-scalar child in initialize and stays null until then.
     */
    private IndexingScheme              scheme;
    protected NumericExpressionElement[]  children;
    protected double[]			currentValues;
    
    public IndexedHandler() {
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
     * values.  Subclasses can provide additional initialization as required.
     *
     * @param[in] children: An array of elements which must provide index types 
     *				and indexing schemes.
     */
    public void initialize(ExpressionElement[] children) {
	// System.arraycopy throws ArrayStoreException if any child is not a NumericExpressionElement.
	this.children = new NumericExpressionElement[children.length];
	System.arraycopy(children, 0, this.children, 0, children.length);
	
	for (int i=0; i<children.length; i++) {
	    NumericExpressionElement child = this.children[i];
	    // Scalar children are skipped, so they never constrain the scheme.
	    if (child.getIndexType() != IndexType.SCALAR) {
		if (scheme == null)
		    scheme = child.getIndexingScheme();
		else {
		    // A mismatch is only reported, and the first scheme found is kept.
		    if (!scheme.equals(child.getIndexingScheme()))
			System.out.println("[IndexedHandler.initialize] Non-matching schemes.");
		}
	    }
	}
	
	// At least one non-scalar child is required. If every child is scalar, or there are none, the
	// scheme is null here and this throws NullPointerException.
	currentValues = new double[scheme.getSize()];
    }


    /**
     * This method will return the values previously calculated.
     *
     * @param[in] index: Assumed to be guaranteed to be discrete.
     */
    public double doubleValue(BlackboardIndex index) {
        // A non-discrete index throws ClassCastException. The value returned is whatever the
        // subclass last stored in currentValues.
        DiscreteIndex i = (DiscreteIndex) index;
        return currentValues[i.getValue()];
    }
    
    public ExpressionElement getValue(BlackboardIndex index) {
        DiscreteIndex i = (DiscreteIndex) index;
        return new DoubleElement(currentValues[i.getValue()]);
    }
}
