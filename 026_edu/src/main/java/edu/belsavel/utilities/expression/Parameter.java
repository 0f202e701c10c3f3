package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.IndexType;

import java.util.HashSet;
import java.util.Iterator;

/**
 * An abstract class that is the base used for creating parameter elements.
 *
 * @see StringParameter
 */
public abstract class Parameter implements ExpressionElement, BlackboardWatcher {
  protected String parameterName;
  protected Blackboard board;
  protected BlackboardLocation location;
  protected HashSet parents;
  private boolean active = true;

  /**
   * Constructor to create a new Parameter with a specified name.
   *
   * @param name The name of the blackboard parameter whose value will be returned.
   */
  public Parameter(String name) {
    parameterName = name;
  }


  /**
   * Looks up the blackboard location of this parameter and registers as its watcher.
   *
   * @param newBoard The <CODE>Blackboard</CODE> that this element should use.
   */
  public void initialize(Blackboard newBoard) {
    // The board is kept even when the lookup fails.
    board = newBoard;
    location = board.getLocation(parameterName);
    // A missing parameter is reported and left unregistered, so no blackboard change will ever
    // reach this element and location stays null.
    if (location == null) {
      System.out.println("[Parameter.initialize] unable to find parameter '" + parameterName + "', please fix blackboard file.");
      return;
    }
    // Registering as watcher is what makes blackboardChange fire when this location changes.
    location.addWatcher(this);
  }


  public boolean isOperator() {
    return(false);
  }


  public int numberOfParameters() {
    return(0);
  }


  /**
   * Adds a parent to the list of parents.
   *
   * @param newParent The parent element that needs to be added.
   */
  public void addParent(ExpressionElement newParent) {
    if (parents == null)
      parents = new HashSet();
    if (!parents.contains(newParent))
      parents.add(newParent);
  }


  /**
   * This method always returns false since this element has no priority.
   *
   * @return false
   */
  public boolean hasPriority() {
    return(false);
  }


  /**
   * Called when the blackboard that this element references has changed.
   *
   * @param newEvent The <CODE>BlackboardEvent</CODE> that describes what has changed.
   */
  public void blackboardChange(BlackboardEvent newEvent) {
    // Changes arriving while inactive are dropped, not queued; activate does not replay them.
    if (active) {
      BlackboardIndex i = newEvent.getIndex();
      recalculate(i);
    }
  }


  /**
   * Tell all parents to recalculate themselves.  This action is called when this
   * element's value needs to be updated.
   *
   * @param i BlackboardIndex
   */
  public void recalculate(BlackboardIndex i) {
    // A parameter computes nothing itself; it only forwards the changed index to its parents, of
    // which there are none until addParent is first called.
    if (parents != null) {
      if (active) {
        ExpressionElement parent;
        for(Iterator counter=parents.iterator(); counter.hasNext();) {
          parent = (ExpressionElement)counter.next();
          parent.recalculate(i);
        }
      }
    }
  }


  /**
   * Returns an <CODE>IndexType</CODE> object that gives information about this element's kind of indexing.
   *
   * @return The index type of this parameter's location.
   */

  public IndexType getIndexType() {
    return(location.getIndexType());
  }


  public IndexingScheme getIndexingScheme() {
    IndexingScheme scheme = location.getIndexingScheme();
    return scheme;
  }


  public String toString() {
    return("NumericParameter (" + parameterName + ")");
  }


  public void deactivate() {
    active = false;
  }

  public void activate() {
    active = true;
  }

  /**
   * Reset clears the board but keeps the location and does not remove this element as its watcher.
   */
  public void reset() {
    deactivate();
    board = null;
  }

}
