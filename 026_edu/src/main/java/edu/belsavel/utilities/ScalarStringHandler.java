/*
 * Base for string-valued handlers that give a single value whatever index is passed. initialize
 * keeps the children as string elements. Nothing here sets currentValue, so until a subclass does,
 * stringValue returns null and getValue wraps null.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.StringElement;
import edu.belsavel.utilities.expression.StringExpressionElement;

public abstract class ScalarStringHandler implements StringExpressionElementHandler {
    protected StringExpressionElement[] parameters;
    protected String currentValue;

    @Override
    public IndexType getIndexType() {return IndexType.SCALAR;}
    
    @Override
    public IndexingScheme getIndexingScheme() {return null;}
            
    @Override
    public void initialize(ExpressionElement[] children) {
        parameters = new StringExpressionElement[children.length];
        // The copy also checks types: a child that is not a StringExpressionElement makes
        // arraycopy throw ArrayStoreException.
        System.arraycopy(children, 0, parameters, 0, children.length);
    }

    @Override
    public String stringValue(BlackboardIndex index) {
        return currentValue;
    }
    
    @Override
    public ExpressionElement getValue(BlackboardIndex index) {
        return new StringElement(currentValue);
    }
}
