/*
 * Joins the string values of several expressions with a separator. The first parameter supplies
 * the separator, read at the scalar index, and each later parameter adds its value; a
 * DISCRETE-indexed parameter adds all of its slots, joined by the same separator. Null or empty
 * pieces are dropped, so no doubled separators appear. isValidParameterList stores the list and
 * initializes it at once if a blackboard is already set, otherwise initialize does it later,
 * making the owning StringFunction the parent of each parameter.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;

import java.util.ArrayList;
import java.util.Iterator;

public class GlueFunctionImplementor implements StringFunctionImplementor {
    private StringFunction parent;
    private Blackboard board;
    private ArrayList parameters;

    public GlueFunctionImplementor() { }

    public void setParent(StringFunction parent) {
        this.parent = parent;
    }

    public int numberOfParameters() {
        return parameters.size();
    }
    
    public boolean isValidParameterList(ArrayList parameters) {
        if (parameters == null)
            return false;
        // At least a separator and one value are required.
        if (parameters.size() < 2)
            return false;
        this.parameters = parameters;

        // Handles either call order: if initialize already ran, the new parameters are initialized
        // now with the stored board.
        if (board != null)
            initialize(board);
        return true;
    }

    public void initialize(Blackboard board) {
        this.board = board;
        if (parameters == null)
            return;
        Iterator iterator = parameters.iterator();
        while(iterator.hasNext()) {
            StringExpressionElement element =
                (StringExpressionElement)iterator.next();
            element.addParent(parent);
            element.initialize(board);
        }
    }

    public void reset() {
        board = null;
        if (parameters != null) {
            Iterator iterator = parameters.iterator();
            while(iterator.hasNext()) {
                StringExpressionElement element =
                    (StringExpressionElement)iterator.next();
                element.reset();
            }
        }
    }

    /**
     * With separator "," and parameters reading "a", "" and "b", the result is "a,b" because the
     * empty piece is skipped.
     */
    public String evaluate(BlackboardIndex index) {
        Iterator iterator = parameters.iterator();
        StringExpressionElement glueElem =
                (StringExpressionElement)iterator.next();
        String glueString =
                glueElem.getStringValue(ScalarIndex.INSTANCE);
        StringBuffer result = new StringBuffer();
        while(iterator.hasNext()) {
            StringExpressionElement next =
                    (StringExpressionElement)iterator.next();
            String temp = evaluate(index, glueString, next);
            glue(glueString, result, temp);
        }
        return result.toString();
    }

    /**
     * Skips null or empty pieces and writes the separator only after a piece already present, so
     * the result never starts with it.
     */
    public void glue(String glueString, StringBuffer result, String temp) {
        if ((temp == null) || (temp.length() == 0))
            return;
        if (result.length() == 0)
            result.append(temp);
        else {
            result.append(glueString);
            result.append(temp);
        }
    }
    private String evaluate(BlackboardIndex index, String glueString,
                              StringExpressionElement location) {

        // A discrete parameter is expanded over every slot from 0 up to its scheme size; any other
        // parameter is read at the requested index.
        if (location.getIndexType() == IndexType.DISCRETE) {
            StringBuffer result = new StringBuffer();
            for (int i=0; i<location.getIndexingScheme().getSize(); i++) {
                glue(glueString, result, location.getStringValue(new DiscreteIndex(i)));
            }
            return result.toString();
        }
        else
            return location.getStringValue(index);
    }

    public boolean isIndexed() { return false; }
    public IndexingScheme getScheme() { return null; }
}
