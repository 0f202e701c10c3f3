/*
 * Concatenates the string values of two child expressions through a handler chosen for their
 * combined index type. initialize first initializes each child, folds their index types starting
 * from SCALAR, then instantiates the handler class mapped to the result and gives it the children.
 * Every value query is delegated to that handler, so initialize must run before getStringValue,
 * getValue, getIndexType or getIndexingScheme. recalculate has the handler recompute, then passes
 * the change up to each registered parent.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.IndexedStringHandler;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.ScalarStringHandler;
import edu.belsavel.utilities.StringExpressionElementHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ConcatenationOperator implements StringExpressionElement {
    /**
     * Maps an index type to the handler class that is instantiated reflectively; only SCALAR and
     * DISCRETE are registered.
     */
    private static HashMap handlerClasses = new HashMap();
    private StringExpressionElement[] children;
    private StringExpressionElementHandler handler;

    /**
     * Elements to notify after a recalculation; created lazily by the first addParent, and a set,
     * so a parent added twice is notified once.
     */
    private HashSet parents;
    /**
     * Re-entrancy guard, set while this node propagates to its parents, so a cycle that calls back
     * into this node returns at once instead of recursing.
     */
    private boolean isCalculating = false;
    private boolean active = true;

    static {
        handlerClasses.put(IndexType.SCALAR,   ScalarHandler.class);
        handlerClasses.put(IndexType.DISCRETE, IndexedHandler.class);
    }

    public ConcatenationOperator(StringExpressionElement leftOperand,
                                 StringExpressionElement rightOperand) {
        children = new StringExpressionElement[2];
        children[0] = leftOperand;
        // Registering this node with each child lets the child's recalculate reach it.
        children[0].addParent(this);
        children[1] = rightOperand;
        children[1].addParent(this);
    }

    /**
     * Stores the new handler in the handler field and returns null; initialize uses the field, not
     * the return value.
     */
    protected ExpressionElementHandler createHandler(IndexType indexType) {
        Class handlerClass = (Class)handlerClasses.get(indexType);
        try {
            handler = (StringExpressionElementHandler)handlerClass.newInstance();
        }
        catch (Exception e) {
            System.out.println("[AdditionOperator.createHandler] Creation error.");
            e.printStackTrace();
        }
        return null;
    }
    public String getStringValue(BlackboardIndex index) {
        return handler.stringValue(index);
    }

    public void initialize(Blackboard board) {
        IndexType iType = IndexType.SCALAR;
        for (int i=0; i<children.length; i++) {
            StringExpressionElement child = children[i];
            child.initialize(board);

            // Each child's type is folded in with compare, so the handler that is picked fits both
            // operands together.
            iType = iType.compare(child.getIndexType());
        }
        createHandler(iType);
        handler.initialize(children);
    }

    public boolean isOperator() {
        return true;
    }
    
    public int numberOfParameters() {
        return 2;
    }
    public void addParent(ExpressionElement newParent) {
        if (parents == null)
            parents = new HashSet();
        if (!parents.contains(newParent))
            parents.add(newParent);
    }
    public void recalculate(BlackboardIndex index) {
        if (isCalculating || !active)
            return;

        isCalculating = true;
        handler.doRecalculate(index);
        Iterator iterator = parents.iterator();
        while(iterator.hasNext()) {
            ExpressionElement parent = (ExpressionElement)iterator.next();
            parent.recalculate(index);
        }
        isCalculating = false;
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        return handler.getValue(index);
    }

    public void activate() {
        active = true;
    }
    
    public void deactivate() {
        active = false;
    }
    
    /**
     * Only reactivates this node; the children and the handler are left as they are.
     */
    public void reset() {
        active = true;
    }

    public IndexType getIndexType() {
        return handler.getIndexType();
    }
    public IndexingScheme getIndexingScheme() {
        return handler.getIndexingScheme();
    }

    /**
     * Scalar case: rebuilds the one cached string from both operands read at the scalar index,
     * whatever index is passed; "ab" and "cd" give "abcd".
     */
    static class ScalarHandler extends ScalarStringHandler {
        public void doRecalculate(BlackboardIndex index) {
            currentValue = parameters[0].getStringValue(ScalarIndex.INSTANCE) +
                        parameters[1].getStringValue(ScalarIndex.INSTANCE);
        }
    }

    static class IndexedHandler extends IndexedStringHandler {
        public void doRecalculate(BlackboardIndex index) {
            DiscreteIndex discIndex = (DiscreteIndex)index;
            // A scalar index refreshes every slot, where slot i joins both operands read at
            // DiscreteIndex(i); any other index rebuilds only the slot it names.
            if (index == ScalarIndex.INSTANCE) {
                for (int i=0; i<currentValues.length; i++) {
                    DiscreteIndex iIndex = new DiscreteIndex(i);
                    currentValues[i] = parameters[0].getStringValue(iIndex) +
                                parameters[1].getStringValue(iIndex);
                }
            }
            else {
                currentValues[discIndex.getValue()] = parameters[0].getStringValue(index) +
                            parameters[1].getStringValue(index);
            }
        }
    }
}
