/*
 * Represents a named string function whose work is done by a pluggable implementor. The
 * constructor looks up the function id in a shared registry, creates a new implementor from it and
 * checks the parameter list. On any failure it prints a message and leaves implementor null.
 * recalculate asks the implementor to evaluate, caches the result in currentValue, and then calls
 * recalculate on each registered parent, such as an assignment operator that writes the result to
 * the board. Reads compute the value lazily on first access only.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class StringFunction
        implements StringExpressionElement {
    /**
     * Shared by all instances, this maps a function id to an implementor class; each function gets
     * its own new instance of that class.
     */
    private static HashMap implementors;
    private boolean active = true;
    private StringFunctionImplementor implementor;
    private String currentValue;
    private ArrayList parents;

    static {
        implementors = new HashMap();
        implementors.put("glue", GlueFunctionImplementor.class);
        implementors.put("iglue", IndexedGlueFunctionImplementor.class);
        implementors.put("choose", ChooseFunctionImplementor.class);
        implementors.put("round", RoundFunctionImplementor.class);
    }

    public StringFunction(String functionId, ArrayList parameters) {
        Class implementorClass = (Class) implementors.get(functionId);
        if (implementorClass == null) {
            System.out.println("[StringFunction.StringFunction] illegal function name: " + functionId);
            // Returning here leaves implementor null, so numberOfParameters reports 0 and
            // initialize does nothing.
            return;
        }
        try {
            implementor = (StringFunctionImplementor) implementorClass.newInstance();
        } catch (Exception e) {
            System.out.println("[StringFunction.StringFunction] unable to instantiate implementor: ");
            e.printStackTrace();
            return;
        }
        if (!implementor.isValidParameterList(parameters)) {
            System.out.println("[StringFunction.StringFunction] illegal parameter list.");
            implementor = null;
            return;
        }
        // Runs only after the parameter list is accepted; a rejected list leaves implementor null
        // and the implementor unlinked.
        implementor.setParent(this);

    }

    public boolean isOperator() {
        return true;
    }

    public int numberOfParameters() {
        if (implementor == null) {
            return 0;
        } else {
            return implementor.numberOfParameters();
        }
    }

    public void addParent(ExpressionElement element) {
        if (parents == null) {
            parents = new ArrayList();
        }
        parents.add(element);
    }

    public void recalculate(BlackboardIndex index) {
        if (!active) {
            return;
        }
        currentValue = implementor.evaluate(index);
        // Iterates over a copy, so parents added during a callback are not visited in this pass.
        ExpressionElement[] parentList = new ExpressionElement[parents.size()];
        parents.toArray(parentList);
        for (int counter = 0; counter < parentList.length; counter++) {
            parentList[counter].recalculate(index);
        }
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        // Fills the cache using the scalar index, whatever index is passed, and wraps the string
        // in a new StringElement.
        if (currentValue == null) {
            recalculate(ScalarIndex.INSTANCE);
        }
        return new StringElement(currentValue);
    }

    public String getStringValue(BlackboardIndex index) {
        // The value is computed only while the cache is empty. After it has been computed for one
        // index, a call with another index returns that cached value until recalculate runs again.
        if (currentValue == null) {
            recalculate(index);
        }
        return currentValue;
    }

    public void initialize(Blackboard blackboard) {
        if (implementor == null) {
            return;
        }
        implementor.initialize(blackboard);
    }

    public void reset() {
        if (implementor != null)
            implementor.reset();
        // Reset also deactivates the function, so recalculate does nothing until activate is
        // called.
        active = false;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public IndexType getIndexType() {
        return IndexType.SCALAR;
    }

    public IndexingScheme getIndexingScheme() {
        return null;
    }

    /**
     * A nested contract for getting and setting string values by integer index.
     */
    interface ValueCache {
        public String getValue(int index);

        public void setValue(int index, String value);
    }
}
