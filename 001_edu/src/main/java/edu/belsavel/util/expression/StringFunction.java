package edu.belsavel.util.expression;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.StringElement;
import edu.belsavel.utilities.expression.ChooseFunctionImplementor;
import edu.belsavel.utilities.expression.GlueFunctionImplementor;
import edu.belsavel.utilities.expression.IndexedGlueFunctionImplementor;
import edu.belsavel.utilities.expression.RoundFunctionImplementor;
import edu.belsavel.utilities.expression.StringExpressionElement;
import edu.belsavel.utilities.expression.StringFunctionImplementor;
import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The base class for all string functions.
 */

public class StringFunction implements StringExpressionElement {
  /**
   * Function names map to implementor classes; each StringFunction gets its own instance.
   */
  private static HashMap implementors = new HashMap();
  static {
    implementors.put("glue", GlueFunctionImplementor.class);
    implementors.put("iglue", IndexedGlueFunctionImplementor.class);
    implementors.put("choose", ChooseFunctionImplementor.class);
    implementors.put("round", RoundFunctionImplementor.class);
  }
  private boolean active = true;

  private StringFunctionImplementor implementor;
  private String currentValue;
  private ArrayList parents;

  /**
   * Creates a function based on the name given.
   *
   * @param name The name of the function to create and execute.
   */
  public StringFunction(String name, ArrayList paramList) {
    // An unknown name leaves implementor null, so numberOfParameters returns 0 and initialize does
    // nothing.
    Class implementorClass = (Class)implementors.get(name);
    if (implementorClass == null) {
      System.out.println("[StringFunction.StringFunction] illegal function name: " + name);
      return;
    }

    try {
      implementor = (StringFunctionImplementor)implementorClass.newInstance();
    } catch(Exception e) {
      System.out.println("[StringFunction.StringFunction] unable to instantiate implementor: ");
      e.printStackTrace();
      return;
    }

    // The list is checked before setParent; RoundFunctionImplementor only wires its children to
    // the parent once a board is known, which happens later in initialize, after the parent is
    // set.
    if (!implementor.isValidParameterList(paramList)) {
      System.out.println("[StringFunction.StringFunction] illegal parameter list.");
      // A rejected list drops the implementor, so the function then behaves as for an unknown
      // name.
      implementor = null;
      return;
    }

    implementor.setParent(this);
  }


  /**
   * Returns true since this element is an operator.
   *
   * @return true
   */
  public boolean isOperator() {
    return true;
  }


  /**
   * Returns the number of parameters this element is operating on.
   *
   * @return The number of parameters.
   */
  public int numberOfParameters() {
    if (implementor == null)
      return 0;
    return(implementor.numberOfParameters());
  }


  /**
   * Add a parent for this element.
   *
   * @param newParent The parent.
   */
  public void addParent(ExpressionElement newParent) {
    // Parents are kept in a list, so a parent added twice is notified twice.
    if (parents == null) {
      parents = new ArrayList();
    }
    parents.add(newParent);
  }


  /**
   * Tell all parents to recalculate themselves.  This action is called when this
   * element's value needs to be updated.
   */

   public void recalculate(BlackboardIndex i) {
     // While inactive the cached value is left as it was.
     if (!active)
       return;

     // A single cached value serves every index, whichever index computed it.
     currentValue = implementor.evaluate(i);
     // Parents are copied to an array so a parent that adds parents while being notified does not
     // disturb the loop.
     ExpressionElement pops[] = new ExpressionElement[parents.size()];
     parents.toArray(pops);
     for (int counter=0; counter<pops.length; counter++)
       pops[counter].recalculate(i);
   }


  /**
   * Returns the calculated value of this element.
   *
   * @return A <CODE>StringElement</CODE> containing the value calculated by calling this element's implementor.
   */
  public ExpressionElement getValue(BlackboardIndex i) {
    // The value is computed lazily on first read, at the scalar index here and at the caller's
    // index in getStringValue.
    if (currentValue == null)
      recalculate(ScalarIndex.INSTANCE);
    return new StringElement(currentValue);
  }


  public String getStringValue(BlackboardIndex i) {
    if (currentValue == null)
      recalculate(i);
    return currentValue;
  }


  /**
   * Initialize this element and its children.
   *
   * @param newBlackboard The [@link edu.belsavel.util.Blackboard Blackboard] that this element will use for
   * getting the values set into it.
   */
  public void initialize(Blackboard newBlackboard) {
    if (implementor == null)
      return;
    implementor.initialize(newBlackboard);
  }

  public void reset() {
    if (implementor != null)
      implementor.reset();
    // Reset also deactivates; activate must be called before the function recalculates again.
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
 * An interface to implement storing string values.
 *
 */
  static interface ValueCache {
    /**
     * Returns the string value stored at the given index.
     *
     * @param i The index to return the value for.
     * @return The string value.
     */
    public String getValue(int i);


    /**
     * Store a string value for the given index.
     *
     * @param i The index to store the value for.
     * @param newValue The string value to store.
     */
    public void setValue(int i, String newValue);

  }

}
