/*
 * Joins string values with a separator like the plain glue implementor, but reports itself as
 * indexed and keeps the indexing scheme of its indexed-location parameters. The first parameter is
 * the separator, read at the scalar index; every later parameter is read at the requested index
 * and not expanded over slots, so one evaluation glues one slot from each. initialize makes the
 * owning StringFunction the parent of each parameter and keeps the scheme of the first
 * IndexedLocation met.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexedLocation;
import edu.belsavel.utilities.ScalarIndex;

import java.util.ArrayList;
import java.util.Iterator;

public class IndexedGlueFunctionImplementor
    implements StringFunctionImplementor{

    private StringFunction parent;
    private Blackboard board;
    private ArrayList parameters;
    private IndexingScheme scheme;

    public void setParent(StringFunction parent) {
        this.parent = parent;
    }

    public int numberOfParameters() {
        return parameters.size();
    }
    
    public boolean isValidParameterList(ArrayList parameters) {
        if (parameters == null)
            return false;
        // Requires the separator plus at least two values.
        if (parameters.size() < 3)
            return false;
        this.parameters = parameters;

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
            // The first indexed location fixes the scheme that getScheme returns; a later one with
            // a different scheme only prints a message and is still used.
            if (element instanceof IndexedLocation) {
                IndexedLocation loc = (IndexedLocation)element;
                if (scheme == null)
                    scheme = loc.getIndexingScheme();
                else {
                    if (! scheme.equals(loc.getIndexingScheme()))
                        System.out.println("[IndexedGlueFunctionImplementor.initialize] non-matching indexing schemes.");
                }
            }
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
     * With separator "-" and parameters reading "x" and "y" at the given index, the result is
     * "x-y".
     */
    public String evaluate(BlackboardIndex index) {
        Iterator iterator = parameters.iterator();
        StringExpressionElement glueElem =
                (StringExpressionElement)iterator.next();
        String glueString =
                glueElem.getStringValue(ScalarIndex.INSTANCE);
        StringBuffer result = new StringBuffer();
        while(iterator.hasNext()) {
            Object next =
                    iterator.next();
            String temp = evaluate(index, next);
            glue(glueString, result, temp);
        }
        return result.toString();
    }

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
    /**
     * The StringExpressionElement test comes first, so an element of both types is read as an
     * expression; an object of neither type gives null, which glue skips.
     */
    private String evaluate(BlackboardIndex index, Object location) {
        if (location instanceof StringExpressionElement) {
            StringExpressionElement expr = (StringExpressionElement)location;
            return expr.getStringValue(index);
        }
        else if (location instanceof IndexedLocation) {
            
            IndexedLocation loc = (IndexedLocation)location;
            return loc.getStringValue(index);
        }
        return null;
    }

    public boolean isIndexed() { return true; }
    public IndexingScheme getScheme() { return scheme; }
}
