/*
 * Base for scalar string-valued handlers. It keeps the child elements as string elements and
 * returns a cached string, reporting the scalar index type with no indexing scheme.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.StringExpressionElementHandler;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.StringElement;
import edu.belsavel.utilities.expression.StringExpressionElement;

public abstract class ScalarStringHandler implements StringExpressionElementHandler {

    protected StringExpressionElement[] parameters;
    protected String currentValue;

    public IndexType getIndexType() { return IndexType.SCALAR; }
    public IndexingScheme getIndexingScheme() { return null; }

    public void initialize (ExpressionElement[] children) {
        this.parameters = new StringExpressionElement[children.length];
        // The array copy throws ArrayStoreException if any child is not a StringExpressionElement.
        System.arraycopy(children, 0, parameters, 0, children.length);
    }

    /**
     * Nothing is computed here: the value is whatever currentValue holds, and it is null until a
     * subclass assigns it.
     */
    public String stringValue (BlackboardIndex index) { return currentValue; }

    public ExpressionElement getValue(BlackboardIndex index) {
        return new StringElement(currentValue);
    }

}
