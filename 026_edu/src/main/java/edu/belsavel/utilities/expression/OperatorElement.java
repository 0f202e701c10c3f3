/*
 * Base for numeric operators in an expression tree. initialize first initializes each child
 * against the blackboard, then combines their index types starting from SCALAR, and finally asks
 * the subclass for a handler of the combined type. recalculate hands the work to that handler and
 * then calls recalculate on every registered parent, so a change climbs from the leaves to the
 * root. activate and deactivate pass down to the children.
 */
package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;

import java.util.HashSet;
import java.util.Iterator;

/**
 * An abstract class that represents the base for all operator elements.
 *
 * @see <CODE>SubtractionOperator</CODE>
 * @see <CODE>PowerOperator</CODE>
 */

public abstract class OperatorElement implements NumericExpressionElement {
  protected ExpressionElementHandler handler;
  protected NumericExpressionElement children[];
  private HashSet parents;
  protected boolean active = true;


  public void initialize(Blackboard newBoard) {
    NumericExpressionElement kid;
    IndexType bestIndexType = IndexType.SCALAR;

    // Each child is initialized before its index type is read, because a child's index type
    // depends on what it builds during initialization.
    for (int counter = 0; counter < children.length; counter++) {
      kid = children[counter];
      kid.initialize(newBoard);
      bestIndexType = bestIndexType.compare(kid.getIndexType());
    }

    // The handler is created only after all children are ready, and it receives the whole children
    // array to compute from.
    handler = createHandler(bestIndexType);
    handler.initialize(children);
  }

  /**
   * Returns an <CODE>IndexType</CODE> object that gives information about this element's kind of indexing.
   *
   * @return The index type of the handler, or null if no handler has been created yet.
   */

   public IndexType getIndexType() {
     if (handler != null)
       return(handler.getIndexType());
     else
       return(null);
   }


  /**
   * Subclasses map the combined index type to a handler that performs their arithmetic.
   */
  protected abstract ExpressionElementHandler createHandler(IndexType goal);

  public boolean isOperator() {
    return(true);
  }


  public int numberOfParameters() {
    return(children.length);
  }


  /**
   * Parents are held in a set, so a parent added twice is stored and recalculated only once per
   * change.
   */
  public void addParent(ExpressionElement newParent) {
    if (parents == null) {
      parents = new HashSet();
    }
    if (!parents.contains(newParent))
      parents.add(newParent);
  }


  /**
   * While inactive nothing is computed and nothing is passed upward. Otherwise the handler
   * recomputes first, so parents read the fresh value.
   */
  public void recalculate(BlackboardIndex i) {
    if (!active) {
      return;
    }
    handler.doRecalculate(i);
    Iterator parent;
    ExpressionElement up;

    for (parent = parents.iterator(); parent.hasNext(); ) {
      up = (ExpressionElement) parent.next();
      up.recalculate(i);
    }
  }


  /**
   * Children are activated first so they are live when the closing scalar-index recalculation runs
   * and propagates upward.
   */
  public void activate() {
    NumericExpressionElement kid;
    for(int counter=0; counter<children.length; counter++) {
      kid = children[counter];
      kid.activate();
    }
    active = true;
    recalculate(ScalarIndex.INSTANCE);
  }


  public void deactivate() {
    active = false;
    NumericExpressionElement kid;
    for(int counter=0; counter<children.length; counter++) {
      kid = children[counter];
      kid.deactivate();
    }
  }

  /**
   * Depends on the handler, so it is only usable after initialize.
   */
  public IndexingScheme getIndexingScheme() {
    return handler.getIndexingScheme();
  }

}
